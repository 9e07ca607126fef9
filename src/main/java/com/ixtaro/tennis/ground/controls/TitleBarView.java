/*
 * Reusable title bar with left, centre and right areas, inflated from XML through the AttributeSet
 * constructor. init caches the child views and routes their clicks to this view's onClick. onClick
 * then forwards each tap to the matching TitleBarListener method, left, right or center. Each side
 * shows either text or a background image, because each setter clears the other.
 */
package com.ixtaro.tennis.ground.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.listener.TitleBarListener;

public class TitleBarView extends FrameLayout implements View.OnClickListener {
	
	private LinearLayout leftLayout;
	private LinearLayout rightLayout;
	private TextView leftTV;
	private TextView centerTV;
	private TextView rightTV;
	private TitleBarListener listener;
	
	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.ui_controls_titlebar, this);
		init();
		
	}
	
	private void init() {
		leftLayout = (LinearLayout) findViewById(R.id.leftLayout);
		rightLayout = (LinearLayout) findViewById(R.id.rightLayout);
		leftTV = (TextView) findViewById(R.id.leftTV);
		centerTV = (TextView) findViewById(R.id.centerTV);
		rightTV = (TextView) findViewById(R.id.rightTV);
		
		// The left and right click targets are the whole layouts, not just the text views, so
		// hiding a layout also disables its taps.
		leftLayout.setOnClickListener(this);
		rightLayout.setOnClickListener(this);
		centerTV.setOnClickListener(this);
		
	}
	
	/**
	 * 设置标题
	 * @param text
	 */
	public void setTitle(CharSequence text) {
		centerTV.setText(text);
	}
	
	/**
	 * 设置左边文本
	 * @param text
	 */
	public void setLeftText(CharSequence text) {
		leftTV.setText(text);
		// Resource 0 removes any background set earlier by setLeftBackground.
		leftTV.setBackgroundResource(0);
	}
	
	/**
	 * 设置左边背景图片
	 * @param resid
	 */
	public void setLeftBackground(int resid) {
		// Text is cleared so the image is not drawn under stale text.
		leftTV.setText("");
		leftTV.setBackgroundResource(resid);
	}
	
	/**
	 * 设置右边文本
	 * @param text
	 */
	public void setRightText(CharSequence text) {
		rightTV.setText(text);
		rightTV.setBackgroundResource(0);
	}
	
	/**
	 * 设置右边背景图片
	 * @param resid
	 */
	public void setRightBackground(int resid) {
		rightTV.setText("");
		rightTV.setBackgroundResource(resid);
	}
	
	/**
	 * 设置左边可见性
	 * @param visibility
	 */
	public void setLeftVisibility(int visibility) {
		// Takes a View visibility constant such as View.GONE and applies it to the whole left
		// area.
		leftLayout.setVisibility(visibility);
	}
	
	/**
	 * 设置右边可见性
	 * @param visibility
	 */
	public void setRightVisibility (int visibility) {
		rightLayout.setVisibility(visibility);
	}
	
	public TitleBarListener getListener() {
		return listener;
	}

	public void setListener(TitleBarListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; without a listener, every tap is ignored.
		switch (v.getId()) {
		case R.id.leftLayout: {
			if (listener != null) {
				listener.left();
				
			}
			break;
		}
		case R.id.rightLayout: {
			if (listener != null) {
				listener.right();
				
			}
			break;
		}
		case R.id.centerTV: {
			if (listener != null) {
				listener.center();
				
			}
			break;
		}
			
		default:
				
			break;
		}
		
	}
	

}
