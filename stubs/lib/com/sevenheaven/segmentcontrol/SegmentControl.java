// Stand-in for SegmentControl (SegmentControl), written for this project from its callers: a row of TextViews, one per text of the layout attribute app:texts ("|"-separated), that marks the chosen one (selected, green) and calls OnSegmentControlClickListener.
package com.sevenheaven.segmentcontrol;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SegmentControl extends LinearLayout {

    public interface OnSegmentControlClickListener {
        void onSegmentControlClick(int index);
    }

    private static final int COLOR = Color.parseColor("#45b649");
    private OnSegmentControlClickListener listener;

    public SegmentControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The texts attribute is read raw here, so a string-resource reference arrives unresolved;
        // the library instead reads it through styled attributes and gets the resource's text.
        String texts = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "texts");
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        for (String text : texts == null ? new String[0] : texts.split("\\|")) {
            final int index = getChildCount();
            TextView tv = new TextView(context);
            tv.setText(text);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(pad, pad, pad, pad);
            tv.setOnClickListener(v -> {
                select(index);
                if (listener != null) listener.onSegmentControlClick(index);
            });
            addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        select(0);
    }

    public void setOnSegmentControlClickListener(OnSegmentControlClickListener listener) {
        this.listener = listener;
    }

    private void select(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tv = (TextView) getChildAt(i);
            tv.setSelected(i == index);
            tv.setBackgroundColor(i == index ? COLOR : Color.WHITE);
            tv.setTextColor(i == index ? Color.WHITE : COLOR);
        }
    }
}
