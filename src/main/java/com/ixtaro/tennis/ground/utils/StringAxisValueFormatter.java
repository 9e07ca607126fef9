/*
 * Turns a chart axis position into a short date label by treating the value as an index into a
 * list of DateTypeSM entries.
 */
package com.ixtaro.tennis.ground.utils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.ixtaro.tennis.ground.sm.DateTypeSM;

import java.util.List;

public class StringAxisValueFormatter implements IAxisValueFormatter {

    private List<DateTypeSM> dates;
    public StringAxisValueFormatter(List<DateTypeSM> dates){
        this.dates = dates;
    }

    public List<DateTypeSM> getDates() {
        return dates;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // Positions below 0 or at or past the list size give an empty label; otherwise the cast
        // truncates, so 2.7 reads dates[2], shown as MM-dd.
        if(value<0){
            return "";
        }
        if(value>=dates.size()){
            return "";
        }
        DateTypeSM dateTypeSM=dates.get((int)value);
        return DateUtil.dateToStamp(dateTypeSM.values,"yyyyMMdd","MM-dd");
    }
}
