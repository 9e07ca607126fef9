/*
 * Stand-in for OkGo 2.x (com.lzy.okgo.request.BaseRequest), written for this project from its callers:
 * BaseActivity and GroundControlActivity2 name it (raw) as onBefore's parameter; net/HttpUtilsOkGo
 * sets the tag and executes.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class BaseRequest {

    protected final String url;
    protected Object tag;

    protected BaseRequest(String url) {
        this.url = url;
    }

    /** OkGo.cancelTag(tag) cancels the calls made with it. */
    public BaseRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    protected abstract RequestBody generateRequestBody();

    /** onBefore runs here on the calling thread; the call then runs in the background. */
    public <T> void execute(AbsCallback<T> callback) {
        callback.onBefore(this);
        Request request = new Request.Builder().url(url).tag(tag).post(generateRequestBody()).build();
        OkGo.getInstance().enqueue(request, callback);
    }
}
