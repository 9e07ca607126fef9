package com.ixtaro.tennis.ground.dataresult;

import com.alibaba.fastjson.JSON;

import java.util.Map;

/**
 * JSON text for requests and for the stored user (fastjson; null values are left out).
 */
public class JSONUtil {

    /** The JSON object text of the map: the body of every signed request. */
    public static String getJsonString(Map<?, ?> map) {
        return JSON.toJSONString(map);
    }

    public static String toJSON(Object object) {
        return JSON.toJSONString(object);
    }

    /** Null when the text is not JSON of that class. */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
