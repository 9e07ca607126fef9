/*
 * Callback for short and long clicks on a ground area view.
 */
package com.ixtaro.tennis.ground.listener;

import android.view.View;

public interface GroundAreaClickListener {
    void areaClick(View view);

    void areaLongClick(View view);
}
