/*
 * Contract for the app's enums: each constant exposes a serializable code through getValue and a
 * display label through getName, and gets an is/isNot comparison against raw values or other
 * EnumBase constants.
 */
package com.ixtaro.tennis.ground.constant;

import java.io.Serializable;
import java.util.Objects;

/**
 * @Description 枚举基础类,用来规范枚举常量
 */
public interface EnumBase<T extends Serializable>{

    T getValue();

    String getName();

    /**
     * A null argument gives false; another EnumBase is unwrapped to its value and checked again;
     * any other object is compared with equals against getValue().
     */
    default boolean is(Object ele) {
        if(Objects.isNull(ele)){
            return false;
        }
        if(ele instanceof Integer){
            return getValue() == ele;
        }else if(ele instanceof EnumBase){
            return is(((EnumBase)ele).getValue());
        }
        return ele.equals(getValue());
    }

    default boolean isNot(Object ele){
        return !is(ele);
    }
}
