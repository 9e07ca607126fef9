package com.ixtaro.tennis.ground.sm;

import java.util.ArrayList;

/**
 * One court of the sale grid (GroundSaleSM.statusList) with its hourly slots.
 */
public class SiteUnitSM {
    public String fid = "";
    public String name = "";
    /** "0": the last two hours are sold together. */
    public String isBindingSales = "";
    public ArrayList<SiteUnitSaleSM> siteStatus = new ArrayList<>();
}
