/*
 * Shows one day tab in a date strip. The tab carries month and day, the weekday, a remaining-court
 * count coloured green when above zero and grey otherwise, and an optional discount badge. bind
 * keeps the tab's index and record. A tap hands this view to the time listener, which can read
 * getIndex and getData and mark tabs through setSelected.
 */
package com.ixtaro.tennis.ground.cellview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.listener.GroundTimeListener;
import com.ixtaro.tennis.ground.sm.GroundCountSM;
import com.ixtaro.tennis.ground.utils.StringUtil;

public class GroundTimeView2 extends FrameLayout implements View.OnClickListener {

    private RelativeLayout g_timeLayout;
    private TextView dayTV;
    private TextView dateTV;
    private TextView haveTV;
    private ImageView freeIV;
    private GroundCountSM groundCountSM;
    private GroundTimeListener g_TimeListener;
    private int index;
    private Context mContext;

    public GroundTimeView2(Context context, GroundTimeListener listener) {
        super(context);
        mContext = context;
        g_TimeListener = listener;
        init();
    }

    private void init() {

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ui_controls_ground_time2, this);

        g_timeLayout = (RelativeLayout) findViewById(R.id.g_timeLayout);
        dayTV = (TextView)findViewById(R.id.dayTV);
        dateTV = (TextView) findViewById(R.id.dateTV);
        haveTV = (TextView) findViewById(R.id.haveTV);
        freeIV = (ImageView) findViewById(R.id.freeIV);

        g_timeLayout.setOnClickListener(this);
    }


    /**
     * The string is split on dashes and parts one and two fill the date resource, so a
     * year-month-day string shows month and day. An empty string or one without a dash leaves the
     * label unchanged, and a string with only one dash throws ArrayIndexOutOfBoundsException.
     */
    private void setDate(String date){
        if (!TextUtils.isEmpty(date) && date.contains("-")) {
            String[] ds = date.split("-");
            dayTV.setText(mContext.getResources().getString(R.string.date,ds[1],ds[2]));
        }
    }

    public void bind(int index, GroundCountSM model) {
        this.index = index;
        this.groundCountSM = model;

        setDate(model.date);
        dateTV.setText(model.week);
        // The parsed count only picks the colour. The label shows the raw count string, so "3"
        // appears as written and turns the background green.
        int count = StringUtil.string2int(model.count);

        haveTV.setText(mContext.getResources().getString(R.string.leave_ground,model.count));
        if (count > 0) {
            haveTV.setBackgroundColor(ContextCompat.getColor(mContext,R.color.text_green));
        } else {
            haveTV.setBackgroundColor(ContextCompat.getColor(mContext,R.color.tv_gray3));
        }
        //显示优惠图标
        if ("0".equals(model.cheap)){//有优惠
            freeIV.setVisibility(VISIBLE);
            if ("0".equals(model.discounttype)){//限时特价
                freeIV.setImageResource(R.drawable.free_go);
            }else if ("1".equals(model.discounttype)){//场租打折
                freeIV.setImageResource(R.drawable.free_hui);
            }else {//没有优惠
                freeIV.setVisibility(GONE);
            }
        }else {//没有优惠
            freeIV.setVisibility(GONE);
        }

    }

    public GroundCountSM getData() {
        return groundCountSM;
    }

    public int getIndex() {
        return index;
    }

    /**
     * super is not called, so only the background layout and the two date labels change state, not
     * this frame itself.
     */
    @Override
    public void setSelected(boolean selected) {
        g_timeLayout.setSelected(selected);
        dateTV.setSelected(selected);
        dayTV.setSelected(selected);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.g_timeLayout: {
                // Passing this view lets the listener find the tapped day through getIndex or
                // getData.
                g_TimeListener.selectGTime(this);
                break;
            }
        }
    }
}
