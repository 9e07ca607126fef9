/*
 * Click callback with type, position, item and a TextView passed along with them.
 */
package com.ixtaro.tennis.ground.listener;

import android.widget.TextView;

public interface onClickControlListener<T> {
    void onBack(int type, int position, T t, TextView textView);
}
