/*
 * A ScrollView that forwards every change of its scroll offsets to one optional listener, after
 * the platform has handled it; the listener gets the view and the new and old horizontal and
 * vertical offsets.
 */
package com.ixtaro.tennis.ground.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each scroll to a listener (the stadium page fades its toolbar with it).
 */
public class TranslucentScrollView extends ScrollView {

    public interface OnScrollChangedListener {
        void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt);
    }

    /**
     * Only one listener is held: setting another replaces it, and null stops the calls.
     */
    private OnScrollChangedListener onScrollChangedListener;

    public TranslucentScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        this.onScrollChangedListener = onScrollChangedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The super call comes first so the view's own scroll handling is done before the listener
        // runs.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
