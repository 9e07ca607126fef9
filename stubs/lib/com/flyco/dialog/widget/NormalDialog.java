// Stand-in for FlycoDialog (NormalDialog), written for this project from its callers: an android.app.Dialog with a title, a content text and two buttons that call their OnBtnClickL; the show/dismiss animations are accepted and the window's own are used.
package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.dialog.listener.OnBtnClickL;

public class NormalDialog extends Dialog {
    private final TextView title, content;
    private final Button left, right;
    private OnBtnClickL leftL, rightL;
    private float widthScale = 0.8f;

    public NormalDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        title = new TextView(context);
        content = new TextView(context);
        left = new Button(context);
        right = new Button(context);
        // Tapping a button with no listener does nothing in this stub, whereas FlycoDialog's
        // NormalDialog dismisses the dialog when that button has no listener.
        left.setOnClickListener(v -> { if (leftL != null) leftL.onBtnClick(); });
        right.setOnClickListener(v -> { if (rightL != null) rightL.onBtnClick(); });
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(left, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(right, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.addView(title);
        root.addView(content);
        root.addView(buttons);
        content.setPadding(0, pad, 0, pad);
        setContentView(root);
    }

    public NormalDialog isTitleShow(boolean show) { title.setVisibility(show ? View.VISIBLE : View.GONE); return this; }

    public NormalDialog title(String text) { title.setText(text); return this; }

    public NormalDialog titleTextSize(float sp) { title.setTextSize(sp); return this; }

    public NormalDialog content(String text) { content.setText(text); return this; }

    public NormalDialog contentGravity(int gravity) { content.setGravity(gravity); return this; }

    public NormalDialog contentTextSize(float sp) { content.setTextSize(sp); return this; }

    public NormalDialog btnText(String... texts) { left.setText(texts[0]); right.setText(texts[1]); return this; }

    public NormalDialog btnTextColor(int... colors) { left.setTextColor(colors[0]); right.setTextColor(colors[1]); return this; }

    public NormalDialog widthScale(float scale) { widthScale = scale; return this; }

    public NormalDialog showAnim(BaseAnimatorSet anim) { return this; }

    public NormalDialog dismissAnim(BaseAnimatorSet anim) { return this; }

    public void setOnBtnClickL(OnBtnClickL... listeners) { leftL = listeners[0]; rightL = listeners[1]; }

    @Override
    protected void onStart() {
        super.onStart();
        getWindow().setLayout((int) (getContext().getResources().getDisplayMetrics().widthPixels * widthScale),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
