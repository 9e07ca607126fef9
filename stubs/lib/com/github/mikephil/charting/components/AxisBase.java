// Stand-in for MPAndroidChart (AxisBase), written for this project from its callers: the axis handed to an IAxisValueFormatter; it carries nothing the callers read.
package com.github.mikephil.charting.components;

public class AxisBase {
}
