// Stand-in for TextStylePlus (the styled piece that StyleBuilder.addTextStyle returns), written for this project from its callers: collects size (px) and colour spans and appends the piece with them on commit.
package org.liushui.textstyleplus;

import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.List;

public class TextStyleItem {
    private final StyleBuilder builder;
    private final String text;
    private final List<Object> spans = new ArrayList<>();

    TextStyleItem(StyleBuilder builder, String text) {
        this.builder = builder;
        this.text = text;
    }

    public TextStyleItem textSize(int px) {
        spans.add(new AbsoluteSizeSpan(px));
        return this;
    }

    public TextStyleItem backgroundColor(int color) {
        spans.add(new BackgroundColorSpan(color));
        return this;
    }

    public TextStyleItem textColor(int color) {
        spans.add(new ForegroundColorSpan(color));
        return this;
    }

    public StyleBuilder commit() {
        int start = builder.text.length();
        builder.text.append(text);
        for (Object span : spans) {
            builder.text.setSpan(span, start, builder.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
