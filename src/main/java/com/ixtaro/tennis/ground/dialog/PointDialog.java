/*
 * Builds and shows the notice in one step, then hooks its dismissal so that a listener passed in
 * hears of the close.
 */
package com.ixtaro.tennis.ground.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.ixtaro.tennis.ground.listener.onClickBack;

/**
 * A notice with one "确定" button; the optional listener is called when it closes.
 */
public class PointDialog {

    private Context context;
    private onClickBack listener;

    public PointDialog(Context context) {
        this.context = context;
    }

    public PointDialog(Context context, onClickBack listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show(String text) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("温馨提示")
                .setMessage(text)
                .setPositiveButton("确定", null)
                .show();
        if (listener != null) {
            // The listener is attached after show, so it runs on any dismiss, whether by the
            // button, the back key or a touch outside. It receives the positive button as its
            // view.
            dialog.setOnDismissListener(d -> listener.onBack(dialog.getButton(AlertDialog.BUTTON_POSITIVE)));
        }
    }
}
