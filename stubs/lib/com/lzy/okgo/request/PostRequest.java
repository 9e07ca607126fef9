/*
 * Stand-in for OkGo 2.x (com.lzy.okgo.request.PostRequest), written for this project from its callers:
 * net/HttpUtilsOkGo posts either a JSON text (upJson) or form fields (params).
 */
package com.lzy.okgo.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PostRequest extends BaseRequest {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private String json;
    private final FormBody.Builder form = new FormBody.Builder();

    public PostRequest(String url) {
        super(url);
    }

    /** The body becomes this JSON text, sent as application/json. */
    public PostRequest upJson(String json) {
        this.json = json;
        return this;
    }

    /** Form fields, sent as application/x-www-form-urlencoded when no JSON is set. */
    public PostRequest params(Map<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        return this;
    }

    @Override
    protected RequestBody generateRequestBody() {
        if (json != null) {
            return RequestBody.create(JSON, json);
        }
        return form.build();
    }
}
