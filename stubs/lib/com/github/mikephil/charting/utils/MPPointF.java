// Stand-in for MPAndroidChart (MPPointF), written for this project from its callers: a point, used as the marker's offset.
package com.github.mikephil.charting.utils;

public class MPPointF {
    public float x, y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
