// Stand-in for MPAndroidChart (Highlight), written for this project from its callers: the highlight handed to MarkerView.refreshContent; it carries nothing the callers read.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
