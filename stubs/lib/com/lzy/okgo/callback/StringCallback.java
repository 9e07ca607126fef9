/*
 * Stand-in for OkGo 2.x (com.lzy.okgo.callback.StringCallback), written for this project from its callers:
 * GroundControlActivity(2), MainActivity and dataresult/StringDialogCallback subclass it and get the
 * answer's body as a String.
 */
package com.lzy.okgo.callback;

import okhttp3.Response;

public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertSuccess(Response response) throws Exception {
        return response.body().string();
    }
}
