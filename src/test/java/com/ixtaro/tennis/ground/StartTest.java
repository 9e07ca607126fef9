/*
 * Checks that starting the app through its launcher intent opens the main screen under the app's
 * own application class, with the drawer, the toolbar views and the pay view in place, then saves
 * a PNG of that screen. TestSupport.launch resets the stub server, cancels calls left by earlier
 * tests and waits until every request is answered, so the asserts see the settled screen.
 */
package com.ixtaro.tennis.ground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.ixtaro.tennis.ground.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The start: the stub server, the manifest's application and its launcher activity, and a PNG of the screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void launcherOpensTheMainScreen() throws Exception {
		ActivityController<MainActivity> main = TestSupport.launch();
		MainActivity activity = main.get();
		// The application Robolectric created must be the one the manifest names.
		assertTrue(RuntimeEnvironment.getApplication() instanceof App);
		assertTrue(activity.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tb_menu).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tb_ctv).getVisibility());
		assertTrue(activity.findViewById(R.id.pay_money) != null);
		// The looper is idled before drawing, and the image is written as main.png under
		// target/screenshots.
		TestSupport.screenshot(activity.getWindow().getDecorView(), "main.png");
	}
}
