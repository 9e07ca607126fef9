package com.ixtaro.tennis.ground.sm.order;

/**
 * Who booked a slot, shown on a long press of a booked cell.
 */
public class FieldOrder {
    public String userNickName;
    public String mobile;
    public String timeDetail;
    public String expense;
}
