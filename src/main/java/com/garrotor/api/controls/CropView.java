/*
 * An ImageView that lets the user pan and pinch-zoom an image under a white frame, then cuts out
 * the part of the bitmap inside that frame. setBitmap installs a mutable copy of the image.
 * Whenever firstFlag is set, the next onDraw runs imageScale, which maps src through the current
 * image matrix and sizes the frame from the result. Touch events rebuild the image matrix from the
 * one captured at the start of each gesture. getSubsetBitmap maps the frame back into bitmap
 * pixels, keeps that rectangle as the new src and re-arms the frame sizing.
 */
package com.garrotor.api.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 截图组件
 * 
 */
public class CropView extends ImageView{

	private Bitmap bitMap = null;
	private RectF src = null;
	private RectF dst = null;
	private RectF ChooseArea = null;
	private Paint mPaint = null;
	private Matrix matrix = null;
	/**
	 * Set by init and by getSubsetBitmap, so the frame is recomputed on the next draw, when the
	 * image matrix reflects the current layout.
	 */
	private boolean firstFlag = false;

	private Matrix newMatrix = new Matrix();
	private Matrix currentMatrix = new Matrix();
	private PointF startPointF = new PointF();
	private float startDistance;
	private PointF midPointF;
	private float density;

	private final int NONE = 0;
	private final int DRAG = 1;
	private final int ZOOM = 2;
	private int MODE;

	public CropView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}


	public CropView(Context context) {
		super(context);
		init();
	}

	public void init(){
		density = getContext().getResources().getDisplayMetrics().density;
		dst = new RectF();
		
		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(3);
		
		ChooseArea = new RectF();
		src = null;
		firstFlag = true;
		
	}
	
	public void setBitmap(Bitmap bitmap) {

		src = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// Copying into a mutable ARGB_8888 bitmap keeps later crops independent of the caller's
		// bitmap.
		bitMap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

		setImageBitmap(bitMap);
	}
	

	public Bitmap getSubsetBitmap() {

		// Maps the full bitmap through the current matrix, so dst is the image's on-screen
		// rectangle after any pan or zoom.
		getImageMatrix().mapRect(dst, new RectF(0, 0, bitMap.getWidth(), bitMap.getHeight()));
		System.out.println("-----ChooseArea-----"+(ChooseArea.right - ChooseArea.left));

		int padding = getPaddingBottom();

		// The same bottom padding is added to every edge, so the result matches the frame's
		// coordinates only when padding is uniform.
		dst.set(dst.left + padding, dst.top + padding, dst.right + padding,
				dst.bottom + padding);

		float l = ChooseArea.left - dst.left;
		float width = ChooseArea.right - ChooseArea.left;

		// Screen-to-bitmap ratio; e.g. a 1000 px wide bitmap shown 500 px wide gives 2, so a frame
		// starting 100 px inside the image starts at bitmap x 200.
		float widthScale = bitMap.getWidth()
				/ (dst.right - dst.left);
		float heightScale = bitMap.getHeight()
				/ (dst.bottom - dst.top);

		int bl = (int) (l * widthScale);
		int br = (int) (width * widthScale + bl);

		int bt = (int) ((ChooseArea.top - dst.top) * heightScale);
		int bb = (int) (bt + (ChooseArea.bottom - ChooseArea.top)
				* heightScale);

		src = new RectF(bl, bt, br, bb);

		firstFlag = true;

		// The frame must sit inside the displayed image, or the computed rectangle leaves the
		// bitmap and createBitmap throws.
		return Bitmap.createBitmap(bitMap, bl, bt, br - bl, bb - bt);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Deferred to drawing because the image matrix is only meaningful once the view has been
		// laid out.
		if (firstFlag) {
			imageScale();

			firstFlag = false;
		}

		canvas.drawRect(ChooseArea, mPaint);
	}

	public void imageScale() {

		matrix = getImageMatrix();
		matrix.mapRect(dst, src);

		int padding = getPaddingBottom();

		dst.set(dst.left + padding, dst.top + padding, dst.right + padding,
				dst.bottom + padding);

		float desX = dst.left + (dst.right - dst.left) / 2;
		float desY = dst.top + (dst.bottom - dst.top) / 2;

		// With density 2, an image wider and taller than 320 px gets a 320 px square frame centred
		// on it.
		if (dst.width() > density * 160) {
			if (dst.height() > density * 160) {
				// 宽高都大于160dp：以中心为准的160dp截图框
				ChooseArea = new RectF(desX - density * 80, desY - density * 80,
						desX + density * 80, desY + density * 80);
			} else {
				// 仅宽度大于160dp
				float top = dst.top + density * 10;
				float bottom = dst.bottom - density * 10;

				// A square with side equal to the image height, centred horizontally and inset
				// 10dp; e.g. density 1 and dst 0..800 by 0..200 gives left 310, right 490, top 10,
				// bottom 190.
				float left = (dst.left + dst.right - dst.bottom + dst.top) / 2
						+ density * 10;
				float right = (dst.left + dst.right + dst.bottom - dst.top) / 2
						- density * 10;
				ChooseArea = new RectF(left, top, right, bottom);
			}
		} else {
			if (dst.height() > density * 160) {
				// 仅高度大于160dp
				float left = dst.left + density * 10;
				float right = dst.right - density * 10;

				// Mirror of the wide case: a square with side equal to the image width, centred
				// vertically.
				float top = (dst.top + dst.bottom - dst.right + dst.left) / 2
						+ density * 10;
				float bottom = (dst.bottom + dst.top + dst.right - dst.left) / 2
						- density * 10;

				ChooseArea = new RectF(left, top, right, bottom);

			} else {
				// 宽高都不大于160dp
				ChooseArea = new RectF(
						dst.left + density * 10,
						dst.top + density * 10,
						dst.right - density * 10,
						dst.bottom - density * 10);
			}
		}
	}
	
	public RectF getChooseArea() {

		return ChooseArea;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Gestures are applied relative to this snapshot, so successive moves replace rather
			// than accumulate offsets.
			currentMatrix.set(this.getImageMatrix());
			startPointF.set(event.getX(), event.getY());

			MODE = DRAG;
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			MODE = ZOOM;
			startDistance = distance(event);

			// Only a spread of more than 10 px records the pivot and base matrix.
			if (startDistance > 10f) {
				midPointF = getMidPoint(event);

				currentMatrix.set(this.getImageMatrix());
			}
			break;

		case MotionEvent.ACTION_MOVE:
			// Without the MATRIX scale type, the view would ignore the matrix set below.
			setScaleType(ScaleType.MATRIX);

			if (MODE == DRAG) {
				float dx = event.getX() - startPointF.x;
				float dy = event.getY() - startPointF.y;

				newMatrix.set(currentMatrix);
				newMatrix.postTranslate(dx, dy);

			} else if (MODE == ZOOM) {
				float endDistance = distance(event);

				if (endDistance > 10f) {
					// Scale is relative to the spread at the second finger's touch; e.g. fingers
					// going from 100 px to 150 px apart zoom by 1.5 around their midpoint.
					float scale = endDistance / startDistance;

					newMatrix.set(currentMatrix);
					newMatrix.postScale(scale, scale, midPointF.x, midPointF.y);
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			MODE = NONE;
			break;

		case MotionEvent.ACTION_POINTER_UP:
			MODE = NONE;
			break;
		}

		// Applied after every event, so the image follows the finger continuously during a move.
		this.setImageMatrix(newMatrix);

		return true;
	}

	// 两指间的距离
	private float distance(MotionEvent event) {
		float x = 0;
		float y = 0;
		// Pointer-index access to touch coordinates needs API level 5 (ECLAIR); below it the
		// distance stays 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			x = event.getX(1) - event.getX(0);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			y = event.getY(1) - event.getY(0);
		}

		return (float) Math.sqrt(x * x + y * y);
	}

	// 两指的中点，作为缩放支点
	private PointF getMidPoint(MotionEvent event) {
		float x = 0;
		float y = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			x = (event.getX(1) + event.getX(0)) / 2;
			y = (event.getY(1) + event.getY(0)) / 2;
		}

		return new PointF(x, y);
	}
}
