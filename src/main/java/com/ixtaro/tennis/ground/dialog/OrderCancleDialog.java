package com.ixtaro.tennis.ground.dialog;

import android.content.Context;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.ixtaro.tennis.ground.listener.OrderCancleDialogListener;

/**
 * Asks for the reason of a cancel: the right button hands the typed reason to operate, the left
 * one calls cancel.
 */
public class OrderCancleDialog {

    private Context context;

    public OrderCancleDialog(Context context) {
        this.context = context;
    }

    public void show(String title, String leftBtn, String rightBtn, final OrderCancleDialogListener listener) {
        final EditText causeET = new EditText(context);
        causeET.setHint("请输入撤单原因");
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(causeET)
                .setCancelable(false)
                .setNegativeButton(leftBtn, (dialog, which) -> listener.cancel())
                .setPositiveButton(rightBtn, (dialog, which) -> listener.operate(causeET.getText().toString()))
                .show();
    }
}
