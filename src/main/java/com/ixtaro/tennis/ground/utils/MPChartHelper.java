package com.ixtaro.tennis.ground.utils;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.sm.DateTypeSM;
import com.ixtaro.tennis.ground.view.MPChartMarkerView;

import java.util.ArrayList;
import java.util.List;

public class MPChartHelper {

    /**
     * Point i is (i, yValues[i]); the x axis and the marker read the dates of xValues by that
     * index. showValues asks for the values drawn on the points, which the chart does not do.
     */
    public static void setLineChart(LineChart lineChart, List<DateTypeSM> xValues, List<Float> yValues, String label, boolean showValues) {
        List<Entry> points = new ArrayList<>();
        for (int i = 0; i < yValues.size(); i++) {
            points.add(new Entry(i, yValues.get(i)));
        }
        StringAxisValueFormatter formatter = new StringAxisValueFormatter(xValues);
        lineChart.setXAxisValueFormatter(formatter);
        lineChart.setMarker(new MPChartMarkerView(lineChart.getContext(), R.layout.layout_marker_view, formatter));
        lineChart.setData(points, label);
    }
}
