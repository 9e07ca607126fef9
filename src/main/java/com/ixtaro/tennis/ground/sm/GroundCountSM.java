/*
 * Per-date ground count with price mode, discount type and weekday.
 */
package com.ixtaro.tennis.ground.sm;

public class GroundCountSM {

    public String count;
    public String cheap = "1";// 1默认是原价   0优惠价
    public String discounttype = "";
    public String date;
    public String week;

}
