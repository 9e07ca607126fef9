/*
 * Callback receiving the view clicked to select a ground time.
 */
package com.ixtaro.tennis.ground.listener;

import android.view.View;

public interface GroundTimeListener {
    void selectGTime(View view);
}
