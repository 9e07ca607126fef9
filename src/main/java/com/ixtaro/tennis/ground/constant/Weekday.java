/*
 * Days of the week numbered 1 for Monday through 7 for Sunday, each with its Chinese display name.
 */
package com.ixtaro.tennis.ground.constant;

public enum Weekday implements EnumBase<Integer> {
    MON(1, "星期一"),
    TUE(2, "星期二"),
    WED(3, "星期三"),
    THU(4, "星期四"),
    FRI(5, "星期五"),
    SAT(6, "星期六"),
    SUN(7, "星期日"),
    ;

    public final Integer value;
    public final String name;

    Weekday(Integer value, String name){
        this.value = value;
        this.name = name;
    }

    @Override
    public Integer getValue() {
        return value;
    }

    @Override
    public String getName() {
        return name;
    }
}
