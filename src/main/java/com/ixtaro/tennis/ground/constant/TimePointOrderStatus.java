/*
 * Booking states of a time point, keyed by string codes "0" to "5"; GroundAreaView branches on
 * these same codes in its flag field.
 */
package com.ixtaro.tennis.ground.constant;

public enum TimePointOrderStatus implements EnumBase<String> {
    AVAILABLE("0", "空闲"),
    ORDER_ONLINE("1", "线上预订"),
    ORDER_OFFLINE("2", "离线预订"),
    ORDER_FOR_LONGTERM("3", "长期预订"),
    LOCKED("4", "锁定"),
    ORDER_FOR_FREE("5", "免费预订"),
    ;

    public final String value;
    public final String name;

    TimePointOrderStatus(String value, String name){
        this.value = value;
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
