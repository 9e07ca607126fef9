package com.ixtaro.tennis.ground.dialog;

import android.content.Context;
import android.view.View;

/**
 * The loading dialog of a lamp or lock switch: "正在开灯..." while the request runs, "开灯成功"
 * after showOK.
 */
public class DeviceLoadingDialog extends LoadingDialog {

    private String action;

    /**
     * deviceType 0 is a lock, 1 a lamp; operateType "1" switches on/opens, "0" off/closes.
     */
    public DeviceLoadingDialog(Context context, int deviceType, String operateType) {
        super(context, "");
        action = ("1".equals(operateType) ? "开" : "关") + (deviceType == 0 ? "锁" : "灯");
        textView.setText("正在" + action + "...");
    }

    public void showOK() {
        progressBar.setVisibility(View.GONE);
        textView.setText(action + "成功");
    }
}
