package com.ixtaro.tennis.ground.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Tells the result of a check-off: "核销成功", or "核销失败" with the server's message.
 */
public class ConfirmDialog {

    private Context context;

    public ConfirmDialog(Context context) {
        this.context = context;
    }

    public void show(boolean ok, String msg) {
        new AlertDialog.Builder(context)
                .setTitle(ok ? "核销成功" : "核销失败")
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .show();
    }
}
