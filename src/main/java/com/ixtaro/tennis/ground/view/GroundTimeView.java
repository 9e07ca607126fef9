/*
 * A clickable tile for one date slot: the constructor fills the day, date and remaining-count
 * labels and the free badge, and keeps tag and time. A tap on the inner layout hands the whole
 * view to a GroundTimeListener, which can read tag and time and restyle the tile through
 * setChildBackGround.
 */
package com.ixtaro.tennis.ground.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.listener.GroundTimeListener;

public class GroundTimeView extends FrameLayout implements View.OnClickListener{
	private RelativeLayout g_timeLayout;
	private TextView dayTV,dateTV;
	private TextView haveTV;
	public int tag;
	public String time;
	private ImageView freeIV;
	public GroundTimeView(Context context,int tag,String time,String timeStr,String timeNumStr,String cheap) {
		super(context);
		init();
		this.tag = tag;
		this.time = time;
		setDate(time);
		dateTV.setText(timeStr);
		// timeNumStr must be an integer string or parseInt throws; counts below 10 get two extra
		// spaces.
		if(Integer.parseInt(timeNumStr)<10)
		{
			haveTV.setText("剩余场地  "+timeNumStr);
		}else
		{
			haveTV.setText("剩余场地"+timeNumStr);
		}
		// The `freeIV` image shows only when `cheap` is exactly "0".
		if("0".equals(cheap)){
			freeIV.setVisibility(VISIBLE);
		}else{
			freeIV.setVisibility(View.GONE);
		}
	}

	private void init(){
		LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ui_controls_ground_time2, this);
		g_timeLayout = (RelativeLayout) findViewById(R.id.g_timeLayout);
		dayTV = (TextView) findViewById(R.id.dayTV);
		dateTV = (TextView) findViewById(R.id.dateTV);
		haveTV = (TextView) findViewById(R.id.haveTV);
		freeIV = (ImageView) findViewById(R.id.freeIV);
		g_timeLayout.setOnClickListener(this);
	}

	/**
	 * Shows the second and third dash-separated parts, so "Y-M-D" becomes "M.D"; a dash with fewer
	 * than three parts throws ArrayIndexOutOfBoundsException.
	 */
	private void setDate(String timeStr){
		if(TextUtils.isEmpty(timeStr))
			return;
		if(timeStr.contains("-"))
		{
			String[] timeStrs = timeStr.split("-");
			dayTV.setText(timeStrs[1]+"."+timeStrs[2]);
		}
	}

	public  String getTime(){
		return time;
	}
	private GroundTimeListener g_TimeListener;
	public void setG_TimeListener(GroundTimeListener g_TimeListener){
		this.g_TimeListener = g_TimeListener;
	}

	public void setChildBackGround(int resid){
		g_timeLayout.setBackgroundResource(resid);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.g_timeLayout:
			// Called without a null check, so setG_TimeListener must come before any tap.
			g_TimeListener.selectGTime(this);
			break;
		}

	}
}
