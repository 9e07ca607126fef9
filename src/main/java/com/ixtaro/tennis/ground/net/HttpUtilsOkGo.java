package com.ixtaro.tennis.ground.net;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.Map;

/**
 * Every server call is an HTTP POST; the tag (the calling screen) lets OkGo.cancelTag stop it.
 */
public class HttpUtilsOkGo {

    /** The body is the JSON text, sent as application/json. */
    public static void requestPostForOkGo(Context context, Object tag, String url, String json, StringCallback callback) {
        OkGo.post(url).upJson(json).tag(tag).execute(callback);
    }

    /** The map is sent as form fields. */
    public static void requestPostForOkGo(Context context, Object tag, String url, Map<String, String> params, StringCallback callback) {
        OkGo.post(url).params(params).tag(tag).execute(callback);
    }
}
