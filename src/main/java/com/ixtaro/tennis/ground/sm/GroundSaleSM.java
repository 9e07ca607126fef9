/*
 * Sales page data for one stadium and date: the available dates, a count entry per date from
 * GroundCountSM, and the site unit statuses.
 */
package com.ixtaro.tennis.ground.sm;

import java.util.ArrayList;
import java.util.List;

public class GroundSaleSM {
    public String isSuccess = "";
    public String stadiumId = "";
    public String date = "";
    public List<String> dateList = new ArrayList<>();
    public List<GroundCountSM> gLeftList = new ArrayList<>();
    public List<SiteUnitSM> statusList = new ArrayList<>();

}
