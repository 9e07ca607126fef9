/*
 * Robolectric tests that drive the stadium detail screen and the device-control screen the way a
 * user would, then check both what is shown and the device records held by the test server. Each
 * test logs in through TestSupport and opens the detail screen from the drawer; openControl goes
 * on to the control screen, where row, pickCourt, setPickers and confirmPicker tap list rows and
 * dialogs. Tests change `TestSupport.server().state()` directly, for example marking a lamp
 * offline or ending its time, so the server answers differently from what the screen last showed.
 * The picker helpers act on `ShadowDialog.getLatestDialog()`, so they must run right after the
 * click that opens the picker.
 */
package com.ixtaro.tennis.ground.devices;

import static com.ixtaro.tennis.ground.TestSupport.drawerItem;
import static com.ixtaro.tennis.ground.TestSupport.idleUntil;
import static com.ixtaro.tennis.ground.TestSupport.launchLoggedIn;
import static com.ixtaro.tennis.ground.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garrotor.api.controls.FlowLayout;
import com.ixtaro.tennis.ground.AppConfig;
import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.TestSupport;
import com.ixtaro.tennis.ground.activity.GroundControlActivity2;
import com.ixtaro.tennis.ground.activity.GroundDetailActivity;
import com.ixtaro.tennis.ground.activity.HelpControlActivity;
import com.ixtaro.tennis.ground.activity.LiveActivity;
import com.ixtaro.tennis.ground.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/** Issue 9: stadium information, the map row, device control (lamps, locks, live video) and its help. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {
	/**
	 * The server's "until" value is parsed with this pattern; a value in another format makes
	 * `LocalDateTime.parse` throw and fails the test.
	 */
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	// J1: 场馆信息 shows the stadium's details and comments; the title bar fades in on scroll.
	@Test
	public void stadiumInformation() {
		// openDetail returns only after the stadium name has loaded, so every assertion below
		// reads loaded data.
		GroundDetailActivity d = openDetail("admin");
		assertEquals("滨江区江南大道 100 号", text(d, R.id.item_address));
		assertEquals("营业时间：8:00-22:00", text(d, R.id.item_runtime));
		assertTrue(text(d, R.id.item_info).startsWith("6 片室外硬地网球场"));
		FlowLayout tags = d.findViewById(R.id.mFlowLayout);
		assertEquals(5, tags.getChildCount());
		assertEquals("夜场灯光", ((TextView) tags.getChildAt(0)).getText().toString());
		assertEquals("室外硬地", ((TextView) tags.getChildAt(2)).getText().toString());
		assertEquals(View.VISIBLE, d.findViewById(R.id.lljxly).getVisibility());
		ListView comments = d.findViewById(R.id.mListView);
		// Rows are built straight from the adapter with a null convertView, so they do not depend
		// on how many rows the ListView has laid out.
		View first = comments.getAdapter().getView(0, null, comments), second = comments.getAdapter().getView(1, null, comments);
		assertEquals("网球小王", text(first, R.id.comUserNameTV));
		// The expected date is computed from today, so the seeded comment must be dated relative
		// to now for this to pass on any day.
		assertEquals(LocalDateTime.now().minusDays(2).toLocalDate().toString(), text(first, R.id.comTimeTV));
		assertEquals("感谢支持，欢迎再来！", text(first, R.id.replyTV));
		assertEquals(View.GONE, second.findViewById(R.id.replyll).getVisibility());
		// The toolbar starts fully transparent; after a large scroll offset it must be fully
		// opaque.
		assertEquals(0f, d.findViewById(R.id.rl_toolbar).getAlpha(), 0.001);
		d.findViewById(R.id.scrollview).scrollTo(0, 5000);
		assertEquals(1f, d.findViewById(R.id.rl_toolbar).getAlpha(), 0.001);
	}

	// J1 branches: a stadium without comments hides the section; no network → "无网络连接" and nothing is asked.
	@Test
	public void stadiumWithoutCommentsAndWithoutNetwork() {
		// admin2 belongs to 江滨网球场, whose seed has no comments, so openDetail (which waits for
		// 城南网球中心) cannot be used here.
		ActivityController<MainActivity> main = launchLoggedIn("admin2", "123456");
		drawerItem(main.get(), R.id.itemll3).performClick();
		GroundDetailActivity d = next(main.get(), GroundDetailActivity.class).get();
		idleUntil(() -> "江滨网球场".equals(text(d, R.id.item_name)), 5000);
		assertEquals(View.GONE, d.findViewById(R.id.lljxly).getVisibility());

		// Replaces the active network with a disconnected Wi-Fi entry, so the second opening of
		// the detail screen sees no connection.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		drawerItem(main.get(), R.id.itemll3).performClick();
		GroundDetailActivity offline = next(main.get(), GroundDetailActivity.class).get();
		// The message is read right after the screen opens, so the network check happens before
		// any data request.
		assertEquals("无网络连接", TestSupport.dialogMessage());
		// Waits half a second in case a request still arrives; the name staying empty shows that
		// nothing was loaded.
		sleepIdle(500);
		assertEquals("", text(offline, R.id.item_name));
	}

	// J2: the map row opens a map app at the coordinates; without one, "没有安装地图软件" and the web map.
	@Test
	public void mapRow() {
		GroundDetailActivity d = openDetail("admin");
		d.findViewById(R.id.item_map).performClick();
		// getNextStartedActivity removes the intent it returns, so the second click below is
		// checked on a fresh queue.
		Intent map = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// The geo URI puts latitude first: 30.208400,120.211500.
		assertTrue(map.getDataString(), map.getDataString().startsWith("geo:30.208400,120.211500?"));

		// With activity checking on, an intent that no activity can handle makes startActivity
		// throw, so the geo intent fails and the screen takes its fallback.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// Registers one activity for https VIEW intents, so only the web-map fallback can start.
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Web");
		shadowOf(d.getPackageManager()).addActivityIfNotPresent(browser);
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("https");
		shadowOf(d.getPackageManager()).addIntentFilterForActivity(browser, web);
		d.findViewById(R.id.item_map).performClick();
		assertEquals("没有安装地图软件", ShadowToast.getTextOfLatestToast());
		String url = shadowOf(d).getNextStartedActivity().getDataString();
		// The web address puts longitude first, the reverse of the geo URI: 120.211500,30.208400.
		assertTrue(url, url.startsWith("https://") && url.contains("120.211500,30.208400"));
	}

	// J3: 智能灯锁 shows the stadium, its courts and the first court's lamps, locks and cameras; 选择片次 switches court
	// (with one court left: "该场地只有一个片次").
	@Test
	public void deviceControlAndCourtSwitch() {
		GroundDetailActivity d = openDetail("admin");
		GroundControlActivity2 c = openControl(d);
		assertEquals("城南网球中心", text(c, R.id.groundNameTV));
		// The label has two spaces after 场地, and the match is exact.
		assertEquals("场地  2 片", text(c, R.id.areaNumTV));
		assertEquals("设备号：D-1001-A01", text(c, R.id.didTV));
		assertEquals("1号场", text(c, R.id.filedName));
		assertEquals("灯1(东侧)", text(row(c, R.id.lampList, 0), R.id.lampNameTV));
		// Only the second lamp shows the warning icon; it is the lamp that lampOnThenOff finds
		// refused as offline.
		assertEquals(View.VISIBLE, row(c, R.id.lampList, 1).findViewById(R.id.woringIV).getVisibility());
		assertEquals("锁1(南门)", text(row(c, R.id.lockList, 0), R.id.lampNameTV));
		assertEquals("开锁", text(row(c, R.id.lockList, 0), R.id.lockSumbit));
		assertEquals("监控1(全景)", text(row(c, R.id.liveList, 0), R.id.lampNameTV));

		// Switching to the second court reloads every list; that court has a single lamp.
		pickCourt(c, 1);
		assertEquals(1, ((ListView) c.findViewById(R.id.lampList)).getAdapter().getCount());
		assertEquals("锁1(北门)", text(row(c, R.id.lockList, 0), R.id.lampNameTV));
		// The camera list fills later than the lamps and locks, so it is polled rather than read
		// at once.
		idleUntil(() -> "监控1(底线)".equals(text(row(c, R.id.liveList, 0), R.id.lampNameTV)), 5000);

		// Deleting every device of court F1012 leaves the stadium with one court; the same detail
		// screen then opens a fresh control screen.
		TestSupport.server().state().table("devices").removeIf(x -> "F1012".equals(x.getString("fieldId")));
		GroundControlActivity2 one = openControl(d);
		assertEquals("场地  1 片", text(one, R.id.areaNumTV));
		one.findViewById(R.id.selectll).performClick();
		assertEquals("该场地只有一个片次", ShadowToast.getTextOfLatestToast());
	}

	// J3 gate: without permission 1701 the device screen does not open.
	@Test
	public void deviceControlNeedsPermission() {
		GroundDetailActivity d = openDetail("staff");
		d.findViewById(R.id.locksmart).performClick();
		assertEquals("该账号尚无操作权限", TestSupport.dialogMessage());
		assertNull(shadowOf(d).getNextStartedActivity());
	}

	// J4: a lamp that went offline after the screen loaded is refused by the server; on for the preset hour, the throttle,
	// then off; a lamp shown offline is refused at once.
	@Test
	public void lampOnThenOff() throws Exception {
		// V1011 goes offline on the server only, so the screen still offers the picker and the
		// refusal has to come back from the server.
		GroundControlActivity2 c = openControl();
		device("V1011").put("online", false);
		row(c, R.id.lampList, 0).findViewById(R.id.switchIV).performClick();
		confirmPicker();
		idleUntil(() -> "当前设备不在线".equals(TestSupport.dialogMessage()), 5000);
		assertEquals("0", device("V1011").getString("state"));

		device("V1011").put("online", true);
		row(c, R.id.lampList, 0).findViewById(R.id.switchIV).performClick();
		confirmPicker();
		// Turning the lamp on with the picker's default is expected to set until about 60 minutes
		// ahead; `toMinutes` truncates, so 59 min 50 s gives 59, and 58..60 leaves room for
		// request time.
		idleUntil(() -> row(c, R.id.lampList, 0).findViewById(R.id.switchIV).isSelected(), 5000);
		JSONObject dev = device("V1011");
		assertEquals("1", dev.getString("state"));
		long minutes = java.time.Duration.between(LocalDateTime.now(), LocalDateTime.parse(dev.getString("until"), TIME)).toMinutes();
		assertTrue("until in " + minutes + " min", minutes >= 58 && minutes <= 60);

		// A second click within kLightSwitchThreshold seconds is refused before any picker opens.
		row(c, R.id.lampList, 0).findViewById(R.id.switchIV).performClick();
		assertEquals("请勿频繁操作，" + AppConfig.kLightSwitchThreshold + "s 后再试", TestSupport.dialogMessage());
		// Waits in real time for the threshold plus a 100 ms margin; the click after it turns the
		// lamp off without a picker.
		Thread.sleep(AppConfig.kLightSwitchThreshold * 1000L + 100);
		row(c, R.id.lampList, 0).findViewById(R.id.switchIV).performClick();
		idleUntil(() -> !row(c, R.id.lampList, 0).findViewById(R.id.switchIV).isSelected(), 5000);
		assertEquals("0", device("V1011").getString("state"));

		// The second lamp is shown offline, so it is refused on the spot with a dialog and nothing
		// is sent.
		row(c, R.id.lampList, 1).findViewById(R.id.switchIV).performClick();
		assertEquals("当前设备不在线", TestSupport.dialogMessage());
	}

	// J4 rules: the picker's earliest time is under 5 minutes (refused, nothing sent); its latest is 24 h, sent as 1440 minutes.
	@Test
	public void lampTimeWindow() {
		GroundControlActivity2 c = openControl();
		row(c, R.id.lampList, 0).findViewById(R.id.switchIV).performClick();
		// With every picker field at its minimum the time comes out under 5 minutes and is refused
		// on the device.
		setPickers(false);
		confirmPicker();
		assertEquals("开灯时间最少为5分钟", ShadowToast.getTextOfLatestToast());
		// Gives any stray request 300 ms; the state staying "0" shows that nothing was sent.
		sleepIdle(300);
		assertEquals("0", device("V1011").getString("state"));

		row(c, R.id.lampList, 0).findViewById(R.id.switchIV).performClick();
		// With every field at its maximum the time is 24 h, sent as 1440 minutes, so until lands
		// within 2 minutes before now plus 24 h.
		setPickers(true);
		confirmPicker();
		idleUntil(() -> "1".equals(device("V1011").getString("state")), 5000);
		LocalDateTime until = LocalDateTime.parse(device("V1011").getString("until"), TIME);
		assertFalse(until.isAfter(LocalDateTime.now().plusHours(24)));
		assertTrue(until.isAfter(LocalDateTime.now().plusHours(24).minusMinutes(2)));
	}

	// J5 and the server's clock: a lock opens for the current minute, reads 关锁, closes; a lamp is off again once its minutes are over.
	@Test
	public void lockOpenCloseAndTimeRunsOut() {
		GroundControlActivity2 c = openControl();
		row(c, R.id.lockList, 0).findViewById(R.id.lockSumbit).performClick();
		setPickers(false);
		confirmPicker();
		// The lock is opened with the pickers at their minimum, which per the test's heading is
		// the current minute.
		idleUntil(() -> "1".equals(device("V1013").getString("state")), 5000);
		// the answer starts the button's countdown: disabled for 10 s
		idleUntil(() -> !row(c, R.id.lockList, 0).findViewById(R.id.lockSumbit).isEnabled(), 5000);
		// Moves the main looper's clock forward 10 s so the button's countdown ends without
		// waiting in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		idleUntil(() -> "关锁".equals(text(row(c, R.id.lockList, 0), R.id.lockSumbit)), 5000);
		row(c, R.id.lockList, 0).findViewById(R.id.lockSumbit).performClick();
		idleUntil(() -> "开锁".equals(text(row(c, R.id.lockList, 0), R.id.lockSumbit)), 5000);
		assertEquals("0", device("V1013").getString("state"));

		row(c, R.id.lampList, 0).findViewById(R.id.switchIV).performClick();
		confirmPicker();
		idleUntil(() -> "1".equals(device("V1011").getString("state")), 5000);
		// Moves the lamp's until one second into the past on the server; switching courts away and
		// back reloads court 0, and the server then reports the lamp off.
		device("V1011").put("until", LocalDateTime.now().minusSeconds(1).format(TIME));
		pickCourt(c, 1);
		pickCourt(c, 0);
		assertFalse(row(c, R.id.lampList, 0).findViewById(R.id.switchIV).isSelected());
		assertEquals("0", device("V1011").getString("state"));
	}

	// J6 and J7: a camera's address opens the live screen, none gives "地址为空"; the help icon opens the help.
	@Test
	public void liveVideoAndHelp() {
		GroundControlActivity2 c = openControl();
		row(c, R.id.liveList, 0).performClick();
		// The live screen starts after an asynchronous step, so the queue is peeked (not consumed)
		// until an intent shows up; next() then takes it.
		idleUntil(() -> shadowOf(c).peekNextStartedActivity() != null, 5000);
		LiveActivity live = next(c, LiveActivity.class).get();
		assertEquals("rtmp://127.0.0.1/live/F1011-1", live.getIntent().getStringExtra("inputRtmp"));

		// The second court's camera has no address, so tapping it gives a toast and starts
		// nothing.
		pickCourt(c, 1);
		idleUntil(() -> "监控1(底线)".equals(text(row(c, R.id.liveList, 0), R.id.lampNameTV)), 5000);
		row(c, R.id.liveList, 0).performClick();
		idleUntil(() -> "地址为空".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertNull(shadowOf(c).getNextStartedActivity());

		c.findViewById(R.id.tb_riv).performClick();
		assertEquals("帮助", text(next(c, HelpControlActivity.class).get(), R.id.tb_ctv));
	}

	/**
	 * staff logs in with 654321 and every other account with 123456. The wait on 城南网球中心 means only
	 * accounts of that stadium can use this helper.
	 */
	private static GroundDetailActivity openDetail(String account) {
		ActivityController<MainActivity> main = launchLoggedIn(account, account.equals("staff") ? "654321" : "123456");
		drawerItem(main.get(), R.id.itemll3).performClick();
		GroundDetailActivity d = next(main.get(), GroundDetailActivity.class).get();
		idleUntil(() -> "城南网球中心".equals(text(d, R.id.item_name)), 5000);
		return d;
	}

	private static GroundControlActivity2 openControl() {
		return openControl(openDetail("admin"));
	}

	/**
	 * The live section becoming visible is taken as the sign that the device lists have loaded.
	 */
	private static GroundControlActivity2 openControl(GroundDetailActivity d) {
		d.findViewById(R.id.locksmart).performClick();
		GroundControlActivity2 c = next(d, GroundControlActivity2.class).get();
		idleUntil(() -> c.findViewById(R.id.livell).getVisibility() == View.VISIBLE, 5000);
		return c;
	}

	/** 选择片次 → the court at index p in the dialog; waits for its devices. */
	private static void pickCourt(GroundControlActivity2 c, int p) {
		c.findViewById(R.id.selectll).performClick();
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.viperListView);
		shadowOf(Looper.getMainLooper()).idle();
		list.performItemClick(list.getChildAt(p), p, list.getAdapter().getItemId(p));
		// The court name is read from the tapped row and then waited for in the screen's court
		// label.
		String name = ((TextView) list.getChildAt(p).findViewById(R.id.nameTV)).getText().toString();
		idleUntil(() -> name.equals(text(c, R.id.filedName)), 5000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sets every field of the open time picker to its earliest (or latest) value. */
	private static void setPickers(boolean latest) {
		// Acts on the latest dialog, so it must follow the click that opened the picker.
		for (NumberPicker p : TestSupport.views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class)) {
			p.setValue(latest ? p.getMaxValue() : p.getMinValue());
		}
	}

	private static void confirmPicker() {
		// Looks for the 确定 button by its text. If none exists, for example because the click gave
		// a toast or message instead of a picker, it fails with "no time picker".
		for (Button b : TestSupport.views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class)) {
			if ("确定".contentEquals(b.getText())) {
				b.performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no time picker");
	}

	/** The list's row i as drawn on screen. */
	private static View row(Activity a, int listId, int i) {
		// Idling first lets the ListView lay out its rows; `getChildAt` returns only drawn rows
		// and null past them.
		ListView list = a.findViewById(listId);
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(i);
	}

	private static JSONObject device(String id) {
		// Returns the server's live record, so put() on it changes what the server answers next.
		return TestSupport.server().state().find("devices", "id", id);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void sleepIdle(long ms) {
		// Keeps the main looper running until ms have passed. The limit is ms + 1000, so the
		// deadline is reached before idleUntil gives up.
		long end = System.currentTimeMillis() + ms;
		idleUntil(() -> System.currentTimeMillis() > end, ms + 1000);
	}
}
