package com.ixtaro.tennis.ground.dataresult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the answer envelope. result_code and result_msg are always read; result_data is read as
 * the caller asks and stays null when the answer has none. Text that is not a JSON object throws.
 */
public class BaseDataUtil {

    /** result_data as one object of the class. */
    public static <T> BaseData<T> getDataObject(String s, Class<T> clazz) throws Exception {
        JSONObject json = JSON.parseObject(s);
        BaseData<T> data = envelope(json);
        data.result_data = json.getObject("result_data", clazz);
        return data;
    }

    /** result_data as a JSON array of the class. */
    public static <T> BaseData<ArrayList<T>> getDataList(String s, Class<T> clazz) throws Exception {
        JSONObject json = JSON.parseObject(s);
        BaseData<ArrayList<T>> data = envelope(json);
        data.result_data = toList(json.getString("result_data"), clazz);
        return data;
    }

    /** The JSON array under result_data.key, e.g. result_data.trainList. */
    public static <T> BaseData<ArrayList<T>> getDataList(String s, String key, Class<T> clazz) throws Exception {
        JSONObject json = JSON.parseObject(s);
        BaseData<ArrayList<T>> data = envelope(json);
        Object inner = json.get("result_data");
        if (inner instanceof JSONObject) {
            data.result_data = toList(((JSONObject) inner).getString(key), clazz);
        }
        return data;
    }

    /** Only result_code and result_msg. */
    public static BaseData<String> getDataNull(String s) throws Exception {
        return envelope(JSON.parseObject(s));
    }

    /** result_data kept as its JSON text. */
    public static BaseData<String> getDataString(String s) throws Exception {
        JSONObject json = JSON.parseObject(s);
        BaseData<String> data = envelope(json);
        data.result_data = json.getString("result_data");
        return data;
    }

    private static <T> BaseData<T> envelope(JSONObject json) {
        BaseData<T> data = new BaseData<>();
        data.result_code = json.getString("result_code");
        data.result_msg = json.getString("result_msg");
        return data;
    }

    private static <T> ArrayList<T> toList(String text, Class<T> clazz) {
        List<T> list = JSON.parseArray(text, clazz);
        return list == null ? null : new ArrayList<>(list);
    }
}
