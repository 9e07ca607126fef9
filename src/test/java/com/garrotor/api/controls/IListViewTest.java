package com.garrotor.api.controls;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import androidx.test.platform.app.InstrumentationRegistry;

import com.garrotor.api.listener.OnIListViewRefreshListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Twenty rows pushed up by touch to their end, then one more push up loads more. */
@RunWith(RobolectricTestRunner.class)
public class IListViewTest {

	@Test
	public void oneUpwardDragAtTheEndLoadsMore() {
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		IListView l = new IListView(a);
		String[] rows = new String[20];
		for (int i = 0; i < rows.length; i++) rows[i] = "row " + i;
		l.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, rows));
		l.setBottomRefresh(true);
		int[] more = {0};
		l.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {
			public void onTopRefresh() {
			}

			public void onBottomRefresh() {
				more[0]++;
			}
		});
		a.setContentView(l);
		shadowOf(Looper.getMainLooper()).idle();
		while (l.canScrollVertically(1)) drag(l, 0);
		l.stopRefresh();
		more[0] = 0;
		// the finger rests a moment on the last rows (the list lays out the pressed row), then pushes up
		drag(l, 200);
		assertEquals(1, more[0]);
	}

	/** Presses near the bottom, waits holdMs, pushes up 300px in ten moves and lifts. */
	private static void drag(IListView l, long holdMs) {
		long t = SystemClock.uptimeMillis();
		float x = l.getWidth() / 2f;
		float y = l.getHeight() - 20;
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
		for (int i = 1; i <= 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			l.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y - 30 * i, 0));
		}
		l.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y - 300, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}
}
