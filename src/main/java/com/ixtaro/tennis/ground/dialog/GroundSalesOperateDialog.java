package com.ixtaro.tennis.ground.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.ixtaro.tennis.ground.listener.GroundSalesOperateListener;

/**
 * A confirm dialog: the left button calls cancel, the right one operate. The editable form has an
 * input whose text goes to edit just before operate.
 */
public class GroundSalesOperateDialog {

    private Context context;
    private boolean editable;

    public GroundSalesOperateDialog(Context context) {
        this.context = context;
    }

    public GroundSalesOperateDialog(Context context, boolean editable) {
        this.context = context;
        this.editable = editable;
    }

    /**
     * backTouchAble lets the back key and a touch outside close the dialog; oneButton shows only
     * the right button.
     */
    public void show(String title, String content, String leftBtn, String rightBtn, boolean backTouchAble, boolean oneButton, final GroundSalesOperateListener listener) {
        final EditText editText = editable ? new EditText(context) : null;
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setCancelable(backTouchAble)
                .setPositiveButton(rightBtn, (dialog, which) -> {
                    if (editText != null) {
                        listener.edit(editText.getText().toString());
                    }
                    listener.operate();
                });
        if (!TextUtils.isEmpty(content)) {
            builder.setMessage(content);
        }
        if (editText != null) {
            editText.setHint("请输入备注");
            builder.setView(editText);
        }
        if (!oneButton) {
            builder.setNegativeButton(leftBtn, (dialog, which) -> listener.cancel());
        }
        builder.show();
    }
}
