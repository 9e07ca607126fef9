// Stand-in for fuzzproductions RatingBar (RatingBar), written for this project from its callers: a TextView that shows the rating set on it as filled stars out of 5 (★★★☆☆).
package com.fuzzproductions.ratingbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class RatingBar extends TextView {
    private static final int MAX = 5;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.parseColor("#ffb400"));
        setRating(0);
    }

    public void setRating(float rating) {
        int stars = Math.max(0, Math.min(MAX, Math.round(rating)));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < MAX; i++) sb.append(i < stars ? '★' : '☆');
        setText(sb);
    }
}
