/*
 * Chart marker that shows the full date and value of the highlighted entry in an ArrowTextView. It
 * reads dates from the same StringAxisValueFormatter as the axis, so an entry's x indexes that
 * list.
 */
package com.ixtaro.tennis.ground.view;

import android.content.Context;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.sm.DateTypeSM;
import com.ixtaro.tennis.ground.utils.DateUtil;
import com.ixtaro.tennis.ground.utils.StringAxisValueFormatter;
import com.ixtaro.tennis.ground.utils.StringUtil;

public class MPChartMarkerView extends MarkerView {

    private ArrowTextView tvContent;
    private StringAxisValueFormatter axisValueFormatter;
    public MPChartMarkerView(Context context, int layoutResource,StringAxisValueFormatter axisValueFormatter) {
        super(context, layoutResource);
        this.axisValueFormatter=axisValueFormatter;
        tvContent=(ArrowTextView)findViewById(R.id.tvContent); // 取得控件对象
    }

    // 每次Marker要重绘的时候会调用该方法
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Unlike the formatter, this index is not range-checked; type 1 shows y as a whole order
        // count, any other type as a formatted amount.
        DateTypeSM dateTypeSM=axisValueFormatter.getDates().get((int)e.getX());
        if(dateTypeSM.type==1){
            tvContent.setText(DateUtil.dateToStamp(dateTypeSM.values,"yyyyMMdd","yyyy-MM-dd")+"\n订单："+(int)e.getY());
        }else{
            tvContent.setText(DateUtil.dateToStamp(dateTypeSM.values,"yyyyMMdd","yyyy-MM-dd")+"\n金额："+ StringUtil.formatTosepara(""+e.getY()));
        }

        super.refreshContent(e, highlight);

    }

    private MPPointF mOffset;
    @Override
    public MPPointF getOffset() {

        // Computed once and cached; e.g. a 200 x 80 marker gets (-100, -80), putting its bottom
        // centre on the point, and later size changes are not picked up.
        if(mOffset == null) {
            // center the marker horizontally and place it above the point
            mOffset = new MPPointF(-(getWidth() / 2), -getHeight());
        }

        return mOffset;
    }
}
