/*
 * Static shortcuts that build a fresh dialog or toast on each call and show it at once, so no call
 * keeps state between uses. The operate helpers all go through GroundSalesOperateDialog.show with
 * seven arguments; the short forms fix backTouchAble and oneButton to false.
 */
package com.ixtaro.tennis.ground.dialog;

import android.content.Context;
import android.widget.Toast;

import com.ixtaro.tennis.ground.listener.GroundSalesOperateListener;
import com.ixtaro.tennis.ground.listener.OrderCancleDialogListener;
import com.ixtaro.tennis.ground.listener.onClickBack;

public class UI {

    public static LoadingDialog getLoadingDialog(Context context) {
        return new LoadingDialog(context);
    }

    public static void showPointDialog(Context context, String text) {
        new PointDialog(context).show(text);
    }

    public static void showPointDialog(Context context, String text, onClickBack listener) {
        new PointDialog(context, listener).show(text);
    }

    public static void showIToast(Context context, String text) {
        IToast.showText(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * Does exactly what the six-argument showGroundSalesOperateDialog does, so the two are
     * interchangeable.
     */
    public static void showOperateDialog(Context context, String title, String content, String leftBtn, String rightBtn, GroundSalesOperateListener listener) {
        GroundSalesOperateDialog dialog = new GroundSalesOperateDialog(context);
        dialog.show(title, content, leftBtn, rightBtn, false, false, listener);
    }

    /**
     * The true constructor flag selects the editable form; the content is always empty and the
     * typed text comes back through the listener's edit method.
     */
    public static void showOperateEditableDialog(Context context, String title, String leftBtn, String rightBtn, GroundSalesOperateListener listener) {
        GroundSalesOperateDialog dialog = new GroundSalesOperateDialog(context, true);
        dialog.show(title, "", leftBtn, rightBtn,false, false, listener);
    }

    public static void showOrderCancelDialog(Context context, String title, String leftBtn, String rightBtn, OrderCancleDialogListener listener) {
        OrderCancleDialog dialog = new OrderCancleDialog(context);
        dialog.show(title, leftBtn, rightBtn, listener);
    }

    public static void showCommonItemsDialog() {

    }

    public static void showGroundSalesOperateDialog(Context context, String title, String content, String leftBtn, String rightBtn, GroundSalesOperateListener listener) {
        GroundSalesOperateDialog dialog = new GroundSalesOperateDialog(context);
        dialog.show(title, content, leftBtn, rightBtn, false, false, listener);
    }

    /**
     * backTouchAble and oneButton are passed straight through, so callers that need a single
     * button or a different back behaviour use this form.
     */
    public static void showGroundSalesOperateDialog(Context context, String title, String content, String leftBtn, String rightBtn, boolean backTouchAble, boolean oneButton, GroundSalesOperateListener listener) {
        GroundSalesOperateDialog dialog = new GroundSalesOperateDialog(context);
        dialog.show(title, content, leftBtn, rightBtn, backTouchAble, oneButton, listener);
    }
}
