package com.ixtaro.tennis.ground.constant;

/**
 * The stadium's device type (UserBean.device), compared as the String the server sends.
 */
public enum StadiumDeviceType implements EnumBase<String> {
    SMART_DEVICE("0", "智能设备"),
    ;

    public final String value;
    public final String name;

    StadiumDeviceType(String value, String name) {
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
