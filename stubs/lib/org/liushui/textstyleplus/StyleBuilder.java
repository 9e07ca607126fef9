// Stand-in for TextStylePlus (StyleBuilder), written for this project from its callers: joins plain and styled pieces of text into spans and sets them on a TextView.
package org.liushui.textstyleplus;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

public class StyleBuilder {
    final SpannableStringBuilder text = new SpannableStringBuilder();

    public StyleBuilder text(String plain) {
        text.append(plain);
        return this;
    }

    public TextStyleItem addTextStyle(String styled) {
        return new TextStyleItem(this, styled);
    }

    public void show(TextView view) {
        view.setText(text);
    }
}
