package com.ixtaro.tennis.ground.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.ixtaro.tennis.ground.listener.OrderCancleDialogListener;

import java.util.Arrays;

/**
 * Picks the status filter of the check-off list: "1" 待核销 or "2" 已核销. The right button hands
 * the chosen code to operate, the left one calls cancel.
 */
public class CheckStatusDialog {

    private static final String[] NAMES = {"待核销", "已核销"};
    private static final String[] CODES = {"1", "2"};

    private Context context;
    private int checked;

    public CheckStatusDialog(Context context) {
        this.context = context;
    }

    public void show(String title, String leftBtn, String rightBtn, String currentStatus, final OrderCancleDialogListener listener) {
        checked = Math.max(0, Arrays.asList(CODES).indexOf(currentStatus));
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(NAMES, checked, (dialog, which) -> checked = which)
                .setNegativeButton(leftBtn, (dialog, which) -> listener.cancel())
                .setPositiveButton(rightBtn, (dialog, which) -> listener.operate(CODES[checked]))
                .show();
    }
}
