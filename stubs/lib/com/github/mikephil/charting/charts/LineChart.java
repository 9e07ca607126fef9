// Stand-in for MPAndroidChart (LineChart), written for this project from its callers: a View that keeps its points, label, x formatter and marker, draws its no-data text when it has no points and otherwise a plain polyline with the label and some x labels; a tap shows the marker at the nearest point.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;

public class LineChart extends View {
    private List<Entry> data;
    private String label;
    /**
     * With this empty default, a chart with no points shows no visible message in this stub,
     * whereas MPAndroidChart shows "No chart data available." until setNoDataText is called.
     */
    private String noDataText = "";
    private IAxisValueFormatter xFormatter;
    private MarkerView marker;
    private Entry highlighted;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp = getResources().getDisplayMetrics().density;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * dp);
        paint.setStrokeWidth(2 * dp);
    }

    public void setData(List<Entry> points, String label) {
        this.data = points;
        this.label = label;
        highlighted = null;
        invalidate();
    }

    public List<Entry> getData() {
        return data;
    }

    public void setXAxisValueFormatter(IAxisValueFormatter formatter) {
        xFormatter = formatter;
        invalidate();
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    /** Drops the points, keeping the rest. */
    public void clearValues() {
        if (data != null) data = new ArrayList<>();
        highlighted = null;
        invalidate();
    }

    /** Drops the data. */
    public void clear() {
        data = null;
        highlighted = null;
        invalidate();
    }

    private float minX, spanX, minY, spanY;

    private float px(Entry e) { return 24 * dp + (e.getX() - minX) / spanX * (getWidth() - 48 * dp); }

    private float py(Entry e) { return getHeight() - 32 * dp - (e.getY() - minY) / spanY * (getHeight() - 64 * dp); }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.FILL);
        if (data == null || data.isEmpty()) {
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float maxX = minX = data.get(0).getX(), maxY = 0;
        minY = 0;
        for (Entry e : data) {
            minX = Math.min(minX, e.getX()); maxX = Math.max(maxX, e.getX());
            minY = Math.min(minY, e.getY()); maxY = Math.max(maxY, e.getY());
        }
        spanX = maxX > minX ? maxX - minX : 1;
        spanY = maxY > minY ? maxY - minY : 1;
        paint.setTextAlign(Paint.Align.LEFT);
        if (label != null) canvas.drawText(label, 24 * dp, 20 * dp, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        Path path = new Path();
        int step = Math.max(1, data.size() / 6);
        for (int i = 0; i < data.size(); i++) {
            Entry e = data.get(i);
            if (i == 0) path.moveTo(px(e), py(e)); else path.lineTo(px(e), py(e));
            if (xFormatter != null && i % step == 0) {
                canvas.drawText(xFormatter.getFormattedValue(e.getX(), new AxisBase()), px(e), getHeight() - 12 * dp, paint);
            }
        }
        paint.setColor(Color.parseColor("#45b649"));
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);
        if (marker != null && highlighted != null) marker.draw(canvas, px(highlighted), py(highlighted));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null || data.isEmpty()) return false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            highlighted = data.get(0);
            for (Entry e : data) if (Math.abs(px(e) - event.getX()) < Math.abs(px(highlighted) - event.getX())) highlighted = e;
            if (marker != null) marker.refreshContent(highlighted, new Highlight());
            invalidate();
            performClick();
        }
        return true;
    }
}
