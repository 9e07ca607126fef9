package com.garrotor.api.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Pinch and move a 400x100 picture under the frame, then take the framed area. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropViewTest {

	@Test
	public void pinchMoveAndCrop() {
		Bitmap picture = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 400; x++)
			for (int y = 0; y < 100; y++) picture.setPixel(x, y, Color.rgb(x % 256, y * 2, x / 256 * 200));
		CropView view = new CropView(RuntimeEnvironment.getApplication());
		view.setBitmap(picture);
		view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 400, 120);
		view.draw(new Canvas(Bitmap.createBitmap(400, 120, Bitmap.Config.ARGB_8888)));
		// density 1: the picture at y 10-110, the frame 10px inside its height, centred: (160,20)-(240,100)
		assertEquals(160f, view.getChooseArea().left, 0.01f);
		assertEquals(240f, view.getChooseArea().right, 0.01f);
		assertEquals(100f, view.getChooseArea().bottom, 0.01f);

		// two fingers at x 150 and 250 spread to 100 and 300: twice as large about their midpoint (200,60)
		touch(view, MotionEvent.ACTION_DOWN, 150);
		touch(view, MotionEvent.ACTION_POINTER_DOWN, 150, 250);
		touch(view, MotionEvent.ACTION_MOVE, 100, 300);
		touch(view, MotionEvent.ACTION_POINTER_UP, 100, 300);
		touch(view, MotionEvent.ACTION_UP, 100);
		// then one finger moves the picture 100px left: the frame now shows picture pixels (230,30)-(270,70)
		touch(view, MotionEvent.ACTION_DOWN, 200);
		touch(view, MotionEvent.ACTION_MOVE, 100);
		touch(view, MotionEvent.ACTION_UP, 100);

		Bitmap crop = view.getSubsetBitmap();
		assertEquals(40, crop.getWidth());
		assertEquals(40, crop.getHeight());
		assertTrue(crop.sameAs(Bitmap.createBitmap(picture, 230, 30, 40, 40)));
	}

	@Test
	public void smallPictureFrameIsTenDpInside() {
		CropView view = new CropView(RuntimeEnvironment.getApplication());
		view.setBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
		view.measure(View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 150, 150);
		view.draw(new Canvas(Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		// shown 150x75 at (0,37.5), under 160dp both ways: the frame is that rect 10px inside
		assertEquals(new RectF(10, 47.5f, 140, 102.5f), view.getChooseArea());
	}

	private static void touch(View view, int action, float... xs) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = 60;
		}
		int act = xs.length > 1 && action != MotionEvent.ACTION_MOVE ? action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : action;
		MotionEvent e = MotionEvent.obtain(0, 0, act, xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		view.onTouchEvent(e);
		e.recycle();
	}
}
