/*
 * Pairs a value string with a type code, where 0 means the current week and 1 the current month.
 */
package com.ixtaro.tennis.ground.sm;

public class DateTypeSM {

    public DateTypeSM(String values, int type) {
        this.values = values;
        this.type = type;
    }

    //    0是本周              1是本月
    public String values = "";
    public int type = 0;

}
