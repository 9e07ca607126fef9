/*
 * One tappable court cell that shows a time slot's price and colours its background by the slot's
 * booking flag. bind must be called with a SiteUnitSaleSM before any click, because onClick reads
 * model.flag. Taps on the price text go to the listener only for flags that allow selection.
 */
package com.ixtaro.tennis.ground.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.listener.GroundAreaClickListener;
import com.ixtaro.tennis.ground.sm.SiteUnitSaleSM;

public class GroundAreaView extends FrameLayout implements View.OnClickListener {
	private TextView areaTV;

	private GroundAreaClickListener listener;

	private SiteUnitSaleSM model;
	
	public GroundAreaView(Context context) {
		super(context);
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.ui_controls_ground_area, this);
		areaTV = (TextView) findViewById(R.id.areaTV);
		areaTV.setOnClickListener(this);
	}
	
	public void bind(Object data) {
		// Casts without checking, so passing anything other than SiteUnitSaleSM throws
		// ClassCastException.
		model = (SiteUnitSaleSM)data;

		// Flags "5", "6" and any unknown value match no branch and keep whatever background the
		// view already had.
		if(model.flag.equals("0")){ // 空闲
			this.setChildBackground(R.drawable.g_area_green_up);

		}else if(model.flag.equals("1")){ // 线上预订
			this.setChildBackground(R.drawable.g_area_online);

		}else if(model.flag.equals("2")
				|| model.flag.equals("3")){ // 离线预订 / 长期预订
			this.setChildBackground(R.drawable.g_area_offline);

		}else if(model.flag.equals("4")){ // 锁定
			this.setChildBackground(R.drawable.g_area_lock_up);

		}

		// Parsed as a double and then truncated, so "80.9" is shown as "¥80"; a null or
		// non-numeric price throws here.
		double price = Double.valueOf(model.price);
		areaTV.setText("¥" + (int)price);
	}

	public Object data() {
		return model;
	}

	public void setChildBackground(int resid) {
		areaTV.setBackgroundResource(resid);
	}
	
	public GroundAreaClickListener getListener() {
		return listener;
	}

	public void setListener(GroundAreaClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.areaTV:
			// Only flags "0", "4", "5" and "6" reach the listener; booked slots ("1", "2", "3")
			// ignore taps.
			if(listener != null && (model.flag.equals("0")
					|| model.flag.equals("4")
					|| model.flag.equals("5")
					|| model.flag.equals("6"))) {
				listener.areaClick(this);
			}
			break;
		default:
			break;
		}
		
	}

}
