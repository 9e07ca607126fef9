// Stand-in for MPAndroidChart (IAxisValueFormatter), written for this project from its callers: turns an x value into its axis label.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}
