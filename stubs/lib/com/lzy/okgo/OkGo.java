/*
 * Stand-in for OkGo 2.x (com.lzy.okgo, not served by any registry), written for this project from its callers:
 * App (init, the settings chain), the sign-in screens (cancelTag) and net/HttpUtilsOkGo (post).
 * Runs on okhttp3: callbacks arrive on the main thread; calls are kept per tag until their
 * callbacks are delivered, so cancelTag stops both the call and its callbacks.
 */
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.PostRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkGo {

    private static OkGo instance;

    private final Handler delivery = new Handler(Looper.getMainLooper());
    private final OkHttpClient.Builder builder = new OkHttpClient.Builder();
    private OkHttpClient client;
    private final Map<Object, List<Call>> calls = new HashMap<>();
    private Application context;
    private String debugTag;
    /** Kept as settings only: there is no cache and no retry, every request goes to the network once. */
    private CacheMode cacheMode;
    private long cacheTime;
    private int retryCount;

    public static void init(Application app) {
        getInstance().context = app;
    }

    public static synchronized OkGo getInstance() {
        if (instance == null) {
            instance = new OkGo();
        }
        return instance;
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    /** Logs each request's outcome under this log tag. */
    public OkGo debug(String tag) {
        debugTag = tag;
        return this;
    }

    public OkGo setConnectTimeout(long milliseconds) {
        builder.connectTimeout(milliseconds, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    public OkGo setReadTimeOut(long milliseconds) {
        builder.readTimeout(milliseconds, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    public OkGo setWriteTimeOut(long milliseconds) {
        builder.writeTimeout(milliseconds, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    public OkGo setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    public OkGo setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return this;
    }

    public OkGo setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    /** Cancels the calls made with this tag; their callbacks are not delivered. */
    public void cancelTag(Object tag) {
        List<Call> tagged;
        synchronized (calls) {
            tagged = calls.remove(tag);
        }
        if (tagged != null) {
            for (Call call : tagged) {
                call.cancel();
            }
        }
    }

    /** Sends the request (its okhttp tag is the caller's tag) and delivers the outcome on the main thread. */
    public <T> void enqueue(Request request, AbsCallback<T> callback) {
        Call call = client().newCall(request);
        keep(request.tag(), call);
        call.enqueue(new Attempt<>(request.tag(), callback));
    }

    private synchronized OkHttpClient client() {
        if (client == null) {
            client = builder.build();
        }
        return client;
    }

    private void keep(Object tag, Call call) {
        synchronized (calls) {
            List<Call> tagged = calls.get(tag);
            if (tagged == null) {
                tagged = new ArrayList<>();
                calls.put(tag, tagged);
            }
            tagged.add(call);
        }
    }

    /** False when the call is no longer kept, i.e. its tag was cancelled. */
    private boolean release(Object tag, Call call) {
        synchronized (calls) {
            List<Call> tagged = calls.get(tag);
            if (tagged == null || !tagged.remove(call)) {
                return false;
            }
            if (tagged.isEmpty()) {
                calls.remove(tag);
            }
            return true;
        }
    }

    private class Attempt<T> implements Callback {
        private final Object tag;
        private final AbsCallback<T> callback;

        Attempt(Object tag, AbsCallback<T> callback) {
            this.tag = tag;
            this.callback = callback;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            deliver(call, null, null, e);
        }

        @Override
        public void onResponse(Call call, Response response) {
            if (!response.isSuccessful()) {
                response.close();
                deliver(call, response, null, new IOException("HTTP " + response.code() + " " + response.message()));
                return;
            }
            try {
                deliver(call, response, callback.convertSuccess(response), null);
            } catch (Exception e) {
                deliver(call, response, null, e);
            }
        }

        private void deliver(final Call call, final Response response, final T data, final Exception e) {
            if (debugTag != null) {
                Log.d(debugTag, call.request().url() + " -> " + (e == null ? response.code() : e.toString()));
            }
            delivery.post(new Runnable() {
                @Override
                public void run() {
                    if (call.isCanceled() || !release(tag, call)) {
                        return;
                    }
                    if (e == null) {
                        callback.onSuccess(data, call, response);
                    } else {
                        callback.onError(call, response, e);
                    }
                    callback.onAfter(data, e);
                }
            });
        }
    }
}
