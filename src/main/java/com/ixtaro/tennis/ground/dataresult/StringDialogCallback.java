/*
 * Ties one request's lifecycle to the loading dialog: the constructor builds it, onBefore shows it
 * and onAfter dismisses it after either success or error. Subclasses still supply onSuccess.
 */
package com.ixtaro.tennis.ground.dataresult;

import android.app.Activity;

import com.ixtaro.tennis.ground.dialog.LoadingDialog;
import com.ixtaro.tennis.ground.dialog.UI;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * A StringCallback that shows the loading dialog while the request runs (unless asked not to)
 * and tells the user when the request itself failed.
 */
public abstract class StringDialogCallback extends StringCallback {

    private final Activity activity;
    /**
     * This stays null when no dialog was requested, and every use checks for that.
     */
    private LoadingDialog dialog;

    public StringDialogCallback(Activity activity) {
        this(activity, true);
    }

    public StringDialogCallback(Activity activity, boolean isShowDialog) {
        this.activity = activity;
        if (isShowDialog) {
            dialog = UI.getLoadingDialog(activity);
        }
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        // The isShowing check keeps a dialog that is already up from being shown a second time.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        // Every failure gets the same toast text, and the exception itself is not shown.
        UI.showIToast(activity, "网络异常");
    }

    @Override
    public void onAfter(String s, Exception e) {
        super.onAfter(s, e);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
