/*
 * Builds its content in code: a centered vertical layout with a progress bar above one line of
 * text, in the app_loading style. Subclasses change the two views after construction through the
 * protected fields.
 */
package com.ixtaro.tennis.ground.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixtaro.tennis.ground.R;

/**
 * A spinner with a line of text, shown while a request runs.
 */
public class LoadingDialog extends Dialog {

    protected ProgressBar progressBar;
    protected TextView textView;

    public LoadingDialog(Context context) {
        this(context, "加载中...");
    }

    /**
     * This is protected, so only subclasses choose the starting text, as DeviceLoadingDialog does
     * with an empty one.
     */
    protected LoadingDialog(Context context, String text) {
        super(context, R.style.app_loading);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // This is 16 dp in pixels, for example 32 px at density 2.0.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context);
        textView = new TextView(context);
        textView.setText(text);
        layout.addView(progressBar);
        layout.addView(textView);
        setContentView(layout);
        // A touch outside does not close the dialog, but the back key still can, because
        // setCancelable is left unchanged.
        setCanceledOnTouchOutside(false);
    }
}
