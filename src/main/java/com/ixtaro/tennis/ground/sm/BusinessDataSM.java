/*
 * Monthly hour and expense totals as strings, plus a per-date list of the same figures; all fields
 * start empty, not null.
 */
package com.ixtaro.tennis.ground.sm;

import java.util.ArrayList;

public class BusinessDataSM {


    public String monHours = "";
    public String monOrderExpenseCount = "";
    /**
     * Each entry gives one date's hours and order expense count.
     */
    public ArrayList<OrderInfoArrayBean> orderInfoArray = new ArrayList<>();


    public static class OrderInfoArrayBean {
        public String date = "";
        public String hours = "";
        public String orderExpenseCount = "";
    }

}
