/*
 * Shows one chosen slot as two text lines: the court name, and a one-hour range that starts at the
 * slot's hour.
 */
package com.ixtaro.tennis.ground.cellview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.sm.SiteUnitSaleSM;
import com.ixtaro.tennis.ground.utils.StringUtil;

public class GroundSelectAreaView extends FrameLayout {

    private TextView item_filed;
    private TextView item_time;

    public GroundSelectAreaView(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ui_ground_selectarea, this);

        item_filed = (TextView) findViewById(R.id.item_filed);
        item_time = (TextView) findViewById(R.id.item_time);
    }

    public void bind(SiteUnitSaleSM model) {

        item_filed.setText(model.fieldName);
        // The end hour is the start plus one with no wrap, so "14" shows 14:00-15:00 and "23"
        // shows 23:00-24:00.
        int time = StringUtil.string2int(model.time);
        item_time.setText(String.format("%1$d:00-%2$d:00", time, (time+1)));
    }
}
