/*
 * One price cell in a court-by-time booking grid. bind records the cell's court and time indices
 * and its slot record. It then shows the price and colours the background from the slot's status
 * flag, with the selected state taking precedence. Taps and long presses are passed to a shared
 * listener along with the cell itself, so the listener can read getFiledIndex, getTimeIndex and
 * getData to work out which slot was hit.
 */
package com.ixtaro.tennis.ground.cellview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.constant.TimePointOrderStatus;
import com.ixtaro.tennis.ground.listener.GroundAreaClickListener;
import com.ixtaro.tennis.ground.sm.SiteUnitSaleSM;

public class GroundArea2View extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {

	private TextView priceTV;
	private LinearLayout item_layout;
	private GroundAreaClickListener g_AreaSelectListener;

	private int filedIndex;
	private int timeIndex;
	private String isBindingSales;
	private Context mContext;

	public GroundArea2View(Context context) {
		super(context);
	}

	public GroundArea2View(Context context, GroundAreaClickListener listener) {
		super(context);

		mContext = context;
		g_AreaSelectListener = listener;

		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ui_controls_ground_area2, this);

		priceTV = (TextView) findViewById(R.id.priceTV);
		item_layout = (LinearLayout) findViewById(R.id.item_layout);
		item_layout.setOnClickListener(this);
		item_layout.setOnLongClickListener(this);
	}

	/**
	 * Called by the court view with the court index and the slot's position in that court,
	 * together with the court's binding-sale flag.
	 */
	public void bind(int filedIndex, int timeIndex, String isBindingSales, SiteUnitSaleSM data) {
		this.filedIndex = filedIndex;
		this.timeIndex = timeIndex;
		this.isBindingSales = isBindingSales;
		bind(data);
	}

	public int getFiledIndex() {
		return filedIndex;
	}

	public void setFiledIndex(int filedIndex) {
		this.filedIndex = filedIndex;
	}

	public int getTimeIndex() {
		return timeIndex;
	}

	public void setTimeIndex(int timeIndex) {
		this.timeIndex = timeIndex;
	}

	/**
	 * The enabled state and the white text colour are reset first, so a rebound cell drops its old
	 * look. Only the flag "0" swaps in the price colour. A flag outside "0" to "5" keeps whatever
	 * background the cell had before.
	 */
	public void bind(SiteUnitSaleSM data) {
		model = data;
		priceTV.setText("¥" + data.relprice);
		item_layout.setEnabled(true);
		priceTV.setTextColor(ContextCompat.getColor(mContext,R.color.white));
		if ("0".equals(data.flag)) { // 可预订
			priceTV.setTextColor(ContextCompat.getColor(mContext,R.color.price_coloror));
			item_layout.setBackgroundResource(R.drawable.filed_color00);
		} else if ("1".equals(data.flag)) { // 已预定 
			item_layout.setBackgroundResource(R.drawable.filed_color02);
		} else if ("2".equals(data.flag)) { // 被长期预定
			item_layout.setBackgroundResource(R.drawable.filed_color03);
		} else if ("3".equals(data.flag)) { // 场地关闭
			item_layout.setBackgroundResource(R.drawable.filed_color06);
		}else if("4".equals(data.flag)){ // 临时锁场
			item_layout.setBackgroundResource(R.drawable.filed_color05);
		}else if("5".equals(data.flag)){ // 已网上预定
			item_layout.setBackgroundResource(R.drawable.filed_color04);
		}
		// Selection is checked last so that its background and white text override the status
		// colour.
		if (data.isSelected){
			item_layout.setBackgroundResource(R.drawable.filed_color01);
			priceTV.setTextColor(ContextCompat.getColor(mContext,R.color.white));
		}
	}

	/**
	 * isBindingSales is the court-level flag copied in by the four-argument bind. It is null until
	 * that bind runs, and in that case this returns false.
	 */
	public boolean isLimitBindSale() {
		return "0".equals(isBindingSales) ;
	}

	private SiteUnitSaleSM model;

	public SiteUnitSaleSM getData() {
		return model;
	}

	@Override
	public void onClick(View v) {
		// Taps on a slot whose flag matches ORDER_ONLINE are ignored before the listener is
		// reached.
		if (TimePointOrderStatus.ORDER_ONLINE.is(getData().flag)){
			return;
		}
		switch (v.getId()) {
		case R.id.item_layout:
			if(g_AreaSelectListener != null) {
				g_AreaSelectListener.areaClick(this);
			}
			break;

		default:

			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {

		// Returning false leaves the long press unconsumed, so Android still delivers the normal
		// click when the finger lifts. Selected cells, and slots that are available or held long
		// term, behave as plain taps.
		if(getData().isSelected) return false;
		if (TimePointOrderStatus.AVAILABLE.is(getData().flag) || TimePointOrderStatus.ORDER_FOR_LONGTERM.is(getData().flag)) {
			return false;
		}

		switch (v.getId()) {
		case R.id.item_layout:
			if(g_AreaSelectListener != null) {
				g_AreaSelectListener.areaLongClick(this);
				// Returning true consumes the press, so no click follows. This happens only when a
				// listener exists.
				return true;
			}
			break;

		default:

			break;
		}
		return false;
	}
}
