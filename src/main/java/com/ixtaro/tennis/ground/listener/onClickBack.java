/*
 * Single callback receiving the clicked view.
 */
package com.ixtaro.tennis.ground.listener;

import android.view.View;

public interface onClickBack {
    void onBack(View view);
}
