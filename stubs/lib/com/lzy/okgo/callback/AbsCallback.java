/*
 * Stand-in for OkGo 2.x (com.lzy.okgo.callback.AbsCallback), written for this project from its callers:
 * the anonymous StringCallback / StringDialogCallback subclasses, which override and call super on
 * onBefore, onError and onAfter and implement onSuccess.
 * Order: onBefore (calling thread, before the call), then onSuccess or onError, then onAfter (main thread).
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    public void onBefore(BaseRequest request) {
    }

    /** Turns a 2xx answer into the value handed to onSuccess (runs off the main thread). */
    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    /** A failed connection, a non-2xx answer or a failed conversion; response is null when none came. */
    public void onError(Call call, Response response, Exception e) {
    }

    /** t is null and e set after onError; t set and e null after onSuccess. */
    public void onAfter(T t, Exception e) {
    }
}
