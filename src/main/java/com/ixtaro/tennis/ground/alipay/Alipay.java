package com.ixtaro.tennis.ground.alipay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Pays an order string through the Alipay SDK on a worker thread and reports the result status
 * on the main thread.
 */
public class Alipay {

    public interface AlipayResultCallBack {
        void onSuccess();

        void onDealing();

        void onCancel();

        /**
         * 1 the pay string or the result could not be read, 2 the payment failed, 3 network error.
         */
        void onError(int error_code);
    }

    private Activity activity;
    private String payParams;
    private AlipayResultCallBack callBack;

    public Alipay(Activity activity, String payParams, AlipayResultCallBack callBack) {
        this.activity = activity;
        this.payParams = payParams;
        this.callBack = callBack;
    }

    public void doPay() {
        if (TextUtils.isEmpty(payParams)) {
            callBack.onError(1);
            return;
        }
        new Thread(() -> {
            final Map<String, String> result = new PayTask(activity).payV2(payParams, true);
            activity.runOnUiThread(() -> onResult(result == null ? null : result.get("resultStatus")));
        }).start();
    }

    private void onResult(String resultStatus) {
        if (TextUtils.isEmpty(resultStatus)) {
            callBack.onError(1);
        } else if ("9000".equals(resultStatus)) {
            callBack.onSuccess();
        } else if ("8000".equals(resultStatus) || "6004".equals(resultStatus)) {
            callBack.onDealing();
        } else if ("6001".equals(resultStatus)) {
            callBack.onCancel();
        } else if ("6002".equals(resultStatus)) {
            callBack.onError(3);
        } else {
            callBack.onError(2);
        }
    }
}
