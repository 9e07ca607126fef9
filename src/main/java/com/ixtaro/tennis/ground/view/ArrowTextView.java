/*
 * TextView that paints a speech-bubble background, a rounded rectangle with a downward arrow
 * centred below it, and then its text. Sizes and colour come from the ArrowTextView styleable
 * attributes or from the setters, each of which asks for a redraw. onDraw swaps any zero size for
 * a default and a zero colour for red.
 */
package com.ixtaro.tennis.ground.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.ixtaro.tennis.ground.R;

public class ArrowTextView extends TextView {

	/** 箭头宽度(底部宽度) **/
	private float arrowWidth;
	/** 箭头高度(底部到顶部的距离) **/
	private float arrowHeight;
	/** 圆角半径 **/
	private float radius;

	/** 背景颜色 **/
	private int color;

	public ArrowTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ini(context, attrs);
	}

	private void ini(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ArrowTextView);
		radius = a.getDimension(R.styleable.ArrowTextView_radius, 0);
		arrowWidth = a.getDimension(R.styleable.ArrowTextView_arrowWidth, 0);
		arrowHeight = a.getDimension(R.styleable.ArrowTextView_arrowHeight, 0);

		color = a.getColor(R.styleable.ArrowTextView_bgcolor, Color.RED);
		a.recycle();

	}

	public ArrowTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ini(context, attrs);

	}

	/**
	 * Skips ini, so every size starts at zero and the onDraw defaults apply.
	 */
	public ArrowTextView(Context context) {
		super(context);
	}

	public void setArrowWidth(float arrowWidth) {
		this.arrowWidth = arrowWidth;
		invalidate();//刷新布局
	}

	public void setArrowHeight(float arrowHeight) {
		this.arrowHeight = arrowHeight;
		invalidate();//刷新布局
	}

	public void setRadius(float radius) {
		this.radius = radius;
		invalidate();//刷新布局
	}

	public void setBgColor(int color) {
		this.color = color;
		invalidate();//刷新布局
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(color == 0 ? Color.RED : color);
		paint.setAntiAlias(true); // 消除锯齿
		// Defaults are written back into the fields; COMPLEX_UNIT_PX leaves the number unchanged,
		// so they are 5, 20 and 15 raw pixels, and a later setter call with 0 falls back to them
		// on the next draw.
		if (radius == 0)
			this.radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
					5, getResources().getDisplayMetrics());
		if (arrowWidth == 0)
			this.arrowWidth = TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_PX, 20, getResources()
							.getDisplayMetrics());
		if (arrowHeight == 0)
			this.arrowHeight = TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_PX, 15, getResources()
							.getDisplayMetrics());

		int centerX = getWidth() / 2;
		// The rectangle ends where the arrow begins; e.g. height 100 and arrowHeight 15 give a
		// rectangle down to y=85 and a tip at y=100.
		float heightEnd = getHeight() - arrowHeight;

		RectF rectF1 = new RectF(0, 0, getWidth(), heightEnd);
		canvas.drawRoundRect(rectF1, radius, radius, paint);

		// The arrow base sits at heightEnd - 1, one pixel inside the rectangle, so the shapes
		// overlap with no gap.
		Path path = new Path();
		path.setFillType(Path.FillType.EVEN_ODD);
		// 箭头尖端：底部中点
		path.moveTo(centerX, heightEnd + arrowHeight);
		// 箭头左上角
		path.lineTo(centerX - arrowWidth / 2, heightEnd - 1f);
		// 箭头右上角
		path.lineTo(centerX + arrowWidth / 2, heightEnd - 1f);
		path.lineTo(centerX, heightEnd + arrowHeight);
		path.close();
		canvas.drawPath(path, paint);
		// Called last so the text paints over the background shapes.
		super.onDraw(canvas);
	}

}
