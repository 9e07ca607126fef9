package com.ixtaro.tennis.ground.utils;

import com.ixtaro.tennis.ground.constant.EnumBase;

public class EnumUtil {

    /** The first constant whose value the given value is (EnumBase.is), or null. */
    public static <E extends Enum<E> & EnumBase<?>> E forValue(Class<E> clazz, Object value) {
        for (E e : clazz.getEnumConstants()) {
            if (e.is(value)) {
                return e;
            }
        }
        return null;
    }
}
