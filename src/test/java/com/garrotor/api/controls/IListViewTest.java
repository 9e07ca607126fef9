package com.garrotor.api.controls;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ArrayAdapter;

import androidx.test.platform.app.InstrumentationRegistry;

import com.garrotor.api.listener.OnIListViewRefreshListener;
import com.ixtaro.tennis.ground.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
		while (l.canScrollVertically(1)) TestSupport.drag(l, -300, 0);
		l.stopRefresh();
		more[0] = 0;
		// the finger rests a moment on the last rows (the list lays out the pressed row), then pushes up
		TestSupport.drag(l, -300, 200);
		assertEquals(1, more[0]);
	}
}
