package com.ixtaro.tennis.ground;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.ixtaro.tennis.ground.activity.MainActivity;
import com.ixtaro.tennis.ground.activity.config.LoginActivity2;
import com.lzy.okgo.OkGo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Helpers for the Robolectric tests: the in-process stub server, the app's start, and waiting for HTTP answers on the main looper. */
public final class TestSupport {
	private TestSupport() {
	}

	public static StubServer server() {
		return StubServer.start();
	}

	/** Runs the main looper until cond holds; fails after timeoutMs. */
	public static void idleUntil(BooleanSupplier cond, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met within " + timeoutMs + " ms");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** True when every request the app made has been answered and delivered, so the server's state is the test's to change. */
	private static boolean quiet() {
		Map<?, ?> calls = ReflectionHelpers.getField(OkGo.getInstance(), "calls");
		synchronized (calls) {
			return calls.isEmpty();
		}
	}

	/** Starts the app as Android does: the stub server's seed state, then the manifest's MAIN/LAUNCHER activity. */
	public static ActivityController<MainActivity> launch() {
		server().reset();
		// calls of an earlier test whose answers were never delivered (its looper was reset) are its screens' to drop
		Map<Object, ?> calls = ReflectionHelpers.getField(OkGo.getInstance(), "calls");
		List<Object> tags;
		synchronized (calls) {
			tags = new ArrayList<>(calls.keySet());
		}
		tags.forEach(OkGo.getInstance()::cancelTag);
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertTrue(MainActivity.class.getName().equals(launch.getComponent().getClassName()));
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch).setup();
		idleUntil(TestSupport::quiet, 10000);
		return main;
	}

	/** Starts the app logged out, then logs in as a person does: a drawer item, the login offer, the login screen. */
	public static ActivityController<MainActivity> launchLoggedIn(String account, String password) {
		ActivityController<MainActivity> main = launch();
		ActivityController<LoginActivity2> login = openLogin(main);
		LoginActivity2 screen = login.get();
		((EditText) screen.findViewById(R.id.pet_account)).setText(account);
		((EditText) screen.findViewById(R.id.pet_pwd)).setText(password);
		screen.findViewById(R.id.cb_agreement).performClick();
		screen.findViewById(R.id.loginBt).performClick();
		idleUntil(screen::isFinishing, 10000);
		login.pause().stop().destroy();
		main.restart().resume();
		idleUntil(() -> App.getInstance().isLoad() && quiet(), 10000);
		return main;
	}

	/** A drawer item while logged out offers the login; 确定 opens the login screen. */
	public static ActivityController<LoginActivity2> openLogin(ActivityController<MainActivity> main) {
		drawerItem(main.get(), R.id.itemll2).performClick();
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		main.pause().stop();
		return next(main.get(), LoginActivity2.class);
	}

	public static View drawerItem(MainActivity main, int id) {
		return ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(id);
	}

	/**
	 * A finger pressed near the bottom (dy < 0) or the top, held holdMs, moved dy px in ten moves
	 * and lifted.
	 */
	public static void drag(ListView l, int dy, long holdMs) {
		long t = SystemClock.uptimeMillis();
		float x = l.getWidth() / 2f;
		float y = dy < 0 ? l.getHeight() - 20 : 20;
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
		for (int i = 1; i <= 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			l.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		}
		l.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + dy, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** Every view of this class under the root, in layout order. */
	public static <T extends View> List<T> views(View root, Class<T> cls) {
		List<T> out = new ArrayList<>();
		if (cls.isInstance(root)) {
			out.add(cls.cast(root));
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			out.addAll(views(((ViewGroup) root).getChildAt(i), cls));
		}
		return out;
	}

	/** Builds the activity that the given one started last, as Android would start it. */
	public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue("expected " + cls.getSimpleName() + " but got " + next, next != null && cls.getName().equals(next.getComponent().getClassName()));
		ActivityController<T> c = Robolectric.buildActivity(cls, next).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	/** The message of the dialog that is showing, or null. */
	public static String dialogMessage() {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView m = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
		return m == null ? null : m.getText().toString();
	}

	/** Clicks a button of the latest androidx AlertDialog. */
	public static void clickDialogButton(int which) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue("no dialog", d instanceof AlertDialog && d.isShowing());
		((AlertDialog) d).getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Draws the view into a PNG under target/screenshots. */
	public static void screenshot(View root, String name) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("view not laid out", root.getWidth() > 0 && root.getHeight() > 0);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screenshots");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
			assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
		}
	}
}
