/*
 * Stadium control summary: counts, stadium id and name, and a list of fields, each with its lock
 * status, lamp status and device id.
 */
package com.ixtaro.tennis.ground.sm;

import java.util.ArrayList;

public class ControlDataSM {

    public String count = "";
    public String openCount = "";
    public String stadiumId = "";
    public String stadiumName = "";
    /**
     * Starts as an empty list, so callers can iterate it without a null check.
     */
    public ArrayList<FieldListBean> fieldList = new ArrayList<>();


    public static class FieldListBean {
        public String fieldId = "";
        public String fieldName = "";
        public String lockStatus = "";//门禁锁状态
        public String lampStatus = "";//灯光状态
        public String did = "";//设备id
    }
}
