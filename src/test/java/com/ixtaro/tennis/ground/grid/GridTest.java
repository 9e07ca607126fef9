/*
 * Robolectric tests that drive the main screen's sale grid the way staff use it: log in, pick a
 * day tab, tap hour cells, press lock, unlock or cancel, and confirm dialogs. Each test checks the
 * cells' background drawables and flags, the selection strip, the total price, toasts and dialog
 * text, and sometimes the server's tables. cell finds a cell by court id and hour, and tab waits
 * until the grid has reloaded for the chosen day. Several tests change
 * `TestSupport.server().state()` to stand for actions taken elsewhere, then build a new
 * MainActivity or go through the activity lifecycle to see how the screen picks them up. Expected
 * prices come from busy, so results depend on the weekday and hour.
 */
package com.ixtaro.tennis.ground.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.garrotor.api.controls.IListView;
import com.ixtaro.tennis.ground.App;
import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.TestSupport;
import com.ixtaro.tennis.ground.activity.MainActivity;
import com.ixtaro.tennis.ground.activity.MassageListActivity;
import com.ixtaro.tennis.ground.activity.config.HelpActivity;
import com.ixtaro.tennis.ground.activity.config.LoginActivity2;
import com.ixtaro.tennis.ground.activity.config.SettingActivity;
import com.ixtaro.tennis.ground.cellview.GroundArea2View;
import com.ixtaro.tennis.ground.cellview.GroundFiledView;
import com.ixtaro.tennis.ground.cellview.GroundTimeView2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;

/** Issue 6: the sale grid on the main screen, driven as staff tap it, against the stub server's seed (stubserver/seed/grid.json). */
@RunWith(RobolectricTestRunner.class)
public class GridTest {
	// ---- jobs ----

	@Test
	public void browseTheGridAndPickADate() {
		MainActivity m = login("admin");
		assertEquals("城南网球中心", ((TextView) m.findViewById(R.id.tb_ctv)).getText().toString());
		LinearLayout tabs = m.findViewById(R.id.timeLayout);
		// Seven day tabs, with today first.
		assertEquals(7, tabs.getChildCount());
		assertEquals("今天", ((TextView) tabs.getChildAt(0).findViewById(R.id.dateTV)).getText().toString());
		assertEquals(View.GONE, tabs.getChildAt(1).findViewById(R.id.freeIV).getVisibility());
		assertEquals(View.VISIBLE, tabs.getChildAt(2).findViewById(R.id.freeIV).getVisibility());
		assertEquals(View.VISIBLE, tabs.getChildAt(3).findViewById(R.id.freeIV).getVisibility());
		// admin's stadium has four courts; admin2's has three (see lockNeedsItsPermission).
		assertEquals(4, ((ViewGroup) m.findViewById(R.id.groundFiledLayout)).getChildCount());
		ViewGroup axis = m.findViewById(R.id.groundTimeLayout);
		// 15 labels cover 14 hourly slots from 8:00 plus the closing 22:00 label.
		assertEquals(15, axis.getChildCount());
		assertEquals("8:00", ((TextView) axis.getChildAt(0)).getText().toString());
		assertEquals("22:00", ((TextView) axis.getChildAt(14)).getText().toString());

		tab(m, 1);
		// busy(1, 10) is true only when tomorrow is a weekend day, so a 10:00 hour costs ¥120 on
		// Saturday or Sunday and ¥80 otherwise; the 20:00 hour is always ¥120.
		assertEquals("¥" + (busy(1, 10) ? "120" : "80"), ((TextView) cell(m, "F1014", 10).findViewById(R.id.priceTV)).getText().toString());
		assertEquals("¥120", ((TextView) cell(m, "F1014", 20).findViewById(R.id.priceTV)).getText().toString());
		// Backgrounds are matched by exact drawable resource id; at 18:00 each of the four courts
		// has a different seeded state and so a different drawable.
		assertEquals(R.drawable.filed_color00, background(cell(m, "F1014", 18)));
		assertEquals(R.drawable.filed_color02, background(cell(m, "F1011", 18)));
		assertEquals(R.drawable.filed_color03, background(cell(m, "F1012", 18)));
		assertEquals(R.drawable.filed_color06, background(cell(m, "F1013", 18)));
		assertEquals(R.drawable.filed_color04, background(cell(m, "F1013", 20)));
	}

	@Test
	public void selectSlotsAndSeeThePrice() {
		MainActivity m = login("admin");
		tab(m, 1);
		// Two hours before 18:00 are chosen on two courts; each costs 80 on a weekday, giving
		// ¥160, or 120 each at the weekend, giving ¥240.
		tap(cell(m, "F1014", 10));
		tap(cell(m, "F1011", 13));
		ViewGroup strip = m.findViewById(R.id.item_selectArea);
		assertEquals(2, strip.getChildCount());
		assertEquals("4号场", text(strip.getChildAt(0), R.id.item_filed));
		assertEquals("10:00-11:00", text(strip.getChildAt(0), R.id.item_time));
		assertEquals("1号场 13:00-14:00", text(strip.getChildAt(1), R.id.item_filed) + " " + text(strip.getChildAt(1), R.id.item_time));
		assertEquals("¥" + (busy(1, 10) ? 240 : 160), text(m, R.id.pay_money));
		// color01 marks a selected cell.
		assertEquals(R.drawable.filed_color01, background(cell(m, "F1014", 10)));
		// Tapping a selected cell again deselects it, and the total drops to the remaining hour.
		tap(cell(m, "F1014", 10));
		assertEquals("¥" + (busy(1, 10) ? 120 : 80), text(m, R.id.pay_money));
	}

	@Test
	public void selectAWholeBookedOrderAndClearIt() {
		MainActivity m = login("admin");
		tab(m, 1);
		// Tapping one hour of a booked order selects the whole order after a lookup, so the
		// two-row strip is polled; the order's 18:00 and 19:00 hours total ¥240.
		tap(cell(m, "F1012", 19));
		TestSupport.idleUntil(() -> ((ViewGroup) m.findViewById(R.id.item_selectArea)).getChildCount() == 2, 5000);
		assertEquals("¥240", text(m, R.id.pay_money));
		assertEquals(R.drawable.filed_color01, background(cell(m, "F1012", 18)));
		// A cell from another order cannot join the selection.
		tap(cell(m, "F1011", 20));
		assertEquals("只能选择同一订单里连续的场地", ShadowToast.getTextOfLatestToast());
		// Tapping any cell of the selected order clears all of it and restores the booked
		// background.
		tap(cell(m, "F1012", 18));
		assertEquals(0, ((ViewGroup) m.findViewById(R.id.item_selectArea)).getChildCount());
		assertEquals(R.drawable.filed_color03, background(cell(m, "F1012", 18)));

		// an order cancelled elsewhere meanwhile: the lookup is refused and no cell stays marked
		TestSupport.server().state().find("orders", "id", "9108").put("status", "3");
		// Order 9108 was marked cancelled on the server, so the lookup for this cell is refused
		// and the cell must end up free again.
		tap(cell(m, "F1013", 21));
		TestSupport.idleUntil(() -> "该时段没有订单".equals(ShadowToast.getTextOfLatestToast()), 5000);
		TestSupport.idleUntil(() -> background(cell(m, "F1013", 21)) == R.drawable.filed_color00, 5000);
		tap(cell(m, "F1014", 10));
		// Reading `getData().isSelected` after another tap shows that the refused cell did not
		// stay in the selection.
		assertFalse(cell(m, "F1013", 21).getData().isSelected);
	}

	@Test
	public void lockSlotsWithARemarkThenSeeTheLockInfo() {
		MainActivity m = login("admin2");
		// Lock with nothing selected gives a toast before any dialog.
		m.findViewById(R.id.item_lock).performClick();
		assertEquals("当前未选择任何场地", ShadowToast.getTextOfLatestToast());
		tab(m, 1);
		tap(cell(m, "F1021", 11));
		tap(cell(m, "F1022", 11));
		m.findViewById(R.id.item_lock).performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(texts(d.getWindow().getDecorView()).contains("是否确定锁定场地"));
		// The remark typed into the dialog's only EditText is the 备注 shown in the lock info below.
		TestSupport.views(d.getWindow().getDecorView(), EditText.class).get(0).setText("赛事预留");
		TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		// The grid reloads after the lock asynchronously, so the second cell's flag is polled; "4"
		// comes with the color05 background, and the strip is empty afterwards.
		TestSupport.idleUntil(() -> "4".equals(cell(m, "F1022", 11).getData().flag), 5000);
		assertEquals("锁场成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.filed_color05, background(cell(m, "F1021", 11)));
		assertEquals(0, ((ViewGroup) m.findViewById(R.id.item_selectArea)).getChildCount());

		// A long press on a locked cell opens a lock-info dialog. Its title may be a list item or
		// a view, so both are searched, and the date is tomorrow because tab 1 is open.
		cell(m, "F1021", 11).findViewById(R.id.item_layout).performLongClick();
		TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != d && ShadowDialog.getLatestDialog() instanceof AlertDialog, 5000);
		String info = items((AlertDialog) ShadowDialog.getLatestDialog());
		assertTrue(info, info.contains("锁场信息") || texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("锁场信息"));
		assertTrue(info, info.contains("场地：1号场") && info.contains("订场时间：" + LocalDate.now().plusDays(1) + " 11:00-12:00") && info.contains("备注：赛事预留"));
	}

	@Test
	public void lockNeedsItsPermission() {
		login("admin2");
		// Removing 1705 from admin2's menus on the server and building a new MainActivity makes
		// the app reload the permissions; three courts show admin2's grid is ready.
		TestSupport.server().state().find("users", "loginname", "admin2").getJSONArray("menuIds").remove("1705");
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.idleUntil(() -> ((ViewGroup) m.findViewById(R.id.groundFiledLayout)).getChildCount() == 3, 5000);
		m.findViewById(R.id.item_lock).performClick();
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("该账号尚无操作权限"));
	}

	@Test
	public void unlockLockedSlots() {
		MainActivity m = login("admin2");
		tab(m, 1);
		// F1023 at 9:00 is seeded locked; selecting it with 10:00 and unlocking frees both hours.
		assertEquals(R.drawable.filed_color05, background(cell(m, "F1023", 9)));
		tap(cell(m, "F1023", 9));
		tap(cell(m, "F1023", 10));
		m.findViewById(R.id.item_unlock).performClick();
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否确定解锁场地"));
		TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		TestSupport.idleUntil(() -> "0".equals(cell(m, "F1023", 10).getData().flag), 5000);
		assertEquals("解锁成功", ShadowToast.getTextOfLatestToast());
		assertEquals("0", cell(m, "F1023", 9).getData().flag);
		assertEquals(R.drawable.filed_color00, background(cell(m, "F1023", 9)));
	}

	@Test
	public void cancelOrders() {
		MainActivity m = login("admin");
		tab(m, 1);
		// A free hour is not an order of the supported kinds, so cancel gives a toast; the second
		// tap deselects it.
		tap(cell(m, "F1014", 10));
		m.findViewById(R.id.item_cancel).performClick();
		assertEquals("只支持长订订单、免费订单撤单功能", ShadowToast.getTextOfLatestToast());
		tap(cell(m, "F1014", 10));

		tap(cell(m, "F1012", 18));
		TestSupport.idleUntil(() -> ((ViewGroup) m.findViewById(R.id.item_selectArea)).getChildCount() == 2, 5000);
		m.findViewById(R.id.item_cancel).performClick();
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否确认撤单"));
		TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		TestSupport.idleUntil(() -> "0".equals(cell(m, "F1012", 19).getData().flag), 5000);
		assertEquals("撤单成功", ShadowToast.getTextOfLatestToast());
		assertEquals("0", cell(m, "F1012", 18).getData().flag);
		// Cancelling the ordinary order 9106 sets its status on the server to "3".
		assertEquals("3", TestSupport.server().state().find("orders", "id", "9106").getString("status"));

		// A long-term order is cancelled only for the tapped hour: 18:00 becomes free while 19:00
		// keeps flag "3".
		tap(cell(m, "F1013", 18));
		m.findViewById(R.id.item_cancel).performClick();
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否确认长订订单撤单"));
		TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		TestSupport.idleUntil(() -> "0".equals(cell(m, "F1013", 18).getData().flag), 5000);
		assertEquals("长订订单撤单成功", ShadowToast.getTextOfLatestToast());
		assertEquals("3", cell(m, "F1013", 19).getData().flag);

		// a long-term hour second to last on a court sold in bound last two hours: only its own hour goes
		tab(m, 2);
		tap(cell(m, "F1014", 20));
		// The bound last two hours are not pulled in here, since the strip holds one row.
		assertEquals(1, ((ViewGroup) m.findViewById(R.id.item_selectArea)).getChildCount());
		m.findViewById(R.id.item_cancel).performClick();
		TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		TestSupport.idleUntil(() -> "0".equals(cell(m, "F1014", 20).getData().flag), 5000);
		assertEquals("长订订单撤单成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void longPressABookedSlotShowsTheBooking() {
		MainActivity m = login("admin");
		tab(m, 1);
		// Keeping the earlier dialog lets the wait tell the new booking dialog apart from it.
		Dialog before = ShadowDialog.getLatestDialog();
		cell(m, "F1011", 19).findViewById(R.id.item_layout).performLongClick();
		TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog, 5000);
		String info = items((AlertDialog) ShadowDialog.getLatestDialog());
		// items joins every list entry with a trailing '|', so the string ends with '|'.
		assertEquals("预订人：孙丽|手机号：13900000015|订场时间：" + LocalDate.now().plusDays(1) + " 1号场 18:00-20:00|实际支付：240.00|", info);
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("订单信息"));
	}

	@Test
	public void messagesBadgeAndPagedList() {
		MainActivity m = login("admin");
		TextView badge = (TextView) TestSupport.drawerItem(m, R.id.msgNumTV);
		TestSupport.idleUntil(() -> badge.getVisibility() == View.VISIBLE, 5000);
		// The seed has five unread messages for admin's stadium.
		assertEquals("5", badge.getText().toString());
		TestSupport.drawerItem(m, R.id.itemll1).performClick();
		// Opening the list hides the badge at once, before the list loads.
		assertEquals(View.GONE, badge.getVisibility());
		MassageListActivity screen = TestSupport.next(m, MassageListActivity.class).get();
		IListView list = screen.findViewById(R.id.orderListView);
		// The adapter holds one entry beyond the ten messages of a page.
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 1 + 10, 5000);
		View newest = list.getAdapter().getView(1, null, list);
		assertEquals("订单提醒 1", text(newest, R.id.item_title));
		// The newest row is drawn in tv_gray2 and the row at adapter position 6 in black,
		// following each message's seeded read flag.
		assertEquals(screen.getColor(R.color.tv_gray2), ((TextView) newest.findViewById(R.id.item_title)).getCurrentTextColor());
		assertEquals(screen.getColor(R.color.black), ((TextView) list.getAdapter().getView(6, null, list).findViewById(R.id.item_title)).getCurrentTextColor());
		// A bottom refresh appends the next page (13 messages); a top refresh goes back to the
		// first 10.
		list.getOnIListViewRefreshListener().onBottomRefresh();
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 1 + 13, 5000);
		list.getOnIListViewRefreshListener().onTopRefresh();
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 1 + 10, 5000);

		// over 99 unread shows "99+"; without permission 1601 the list stays shut
		for (int i = 0; i < 100; i++) {
			// 100 more unread messages for stadium 1001 push the count past 99, which the badge
			// shows as "99+".
			TestSupport.server().state().table("messages").add(JSON.parseObject("{\"stadiumId\":\"1001\",\"title\":\"t\",\"createtime\":\"2020-01-01 00:00:00\",\"readflag\":\"0\"}"));
		}
		TestSupport.server().state().find("users", "loginname", "admin").getJSONArray("menuIds").remove("1601");
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView badge2 = (TextView) TestSupport.drawerItem(again, R.id.msgNumTV);
		TestSupport.idleUntil(() -> "99+".equals(badge2.getText().toString()) && badge2.getVisibility() == View.VISIBLE, 5000);
		// Waits until the app has dropped 1601 before tapping, so the refusal is the one checked.
		TestSupport.idleUntil(() -> !App.getInstance().hasPermissions("1601"), 5000);
		TestSupport.drawerItem(again, R.id.itemll1).performClick();
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("该账号尚无操作权限"));
	}

	@Test
	public void helpPageAndUpdateCheck() {
		MainActivity m = login("admin");
		// Before a newer version is seeded, no shown dialog offers an update.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(texts(d.getWindow().getDecorView()).contains("发现新版本"));
		}
		m.findViewById(R.id.tb_riv).performClick();
		TestSupport.next(m, HelpActivity.class);

		// With version 1.1 on the server, a new MainActivity offers it, and accepting opens the
		// download path joined to the server's URL.
		TestSupport.server().state().table("appVersions").add(JSON.parseObject("{\"versionName\":\"1.1\",\"downloadUrl\":\"/download/stadium-1.1.apk\"}"));
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发现新版本"), 5000);
		TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		Intent download = shadowOf(again).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(TestSupport.server().url() + "/download/stadium-1.1.apk", download.getDataString());
	}

	@Test
	public void returningReloadsOnceAfterALogin() {
		// The controller is kept so the test can pause, stop and restart the main screen itself.
		ActivityController<MainActivity> c = TestSupport.launchLoggedIn("admin", "123456");
		MainActivity m = c.get();
		TestSupport.idleUntil(() -> ((ViewGroup) m.findViewById(R.id.groundFiledLayout)).getChildCount() > 0, 5000);
		tab(m, 1);
		tap(cell(m, "F1014", 10));
		// meanwhile booked elsewhere
		TestSupport.server().state().table("orders").add(JSON.parseObject("{\"id\":\"9198\",\"stadiumId\":\"1001\",\"orderType\":\"1\",\"status\":\"1\",\"date\":\""
				+ LocalDate.now().plusDays(1) + "\",\"sons\":[{\"fieldorderid\":\"9198-1\",\"fieldId\":\"F1014\",\"startHour\":11,\"endHour\":12,\"status\":\"1\"}]}"));

		// the help page sets nothing: no reload
		m.findViewById(R.id.tb_riv).performClick();
		// The main screen is stopped before help opens and restarted after help is destroyed, as a
		// real return would be.
		c.pause().stop();
		TestSupport.next(m, HelpActivity.class).pause().stop().destroy();
		c.restart().resume();
		TestSupport.idleUntil(() -> true, 0);
		// With no reload the selection survives and the newly booked 11:00 cell still reads free
		// ("0").
		assertEquals(1, ((ViewGroup) m.findViewById(R.id.item_selectArea)).getChildCount());
		assertEquals("0", cell(m, "F1014", 11).getData().flag);

		// log out and in again through 设置
		TestSupport.drawerItem(m, R.id.itemll2).performClick();
		// Logging out through settings and back in leads to one reload when the main screen comes
		// back.
		c.pause().stop();
		ActivityController<SettingActivity> settings = TestSupport.next(m, SettingActivity.class);
		settings.get().findViewById(R.id.sumbitBt).performClick();
		TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		ActivityController<LoginActivity2> login = TestSupport.next(settings.get(), LoginActivity2.class);
		settings.pause().stop().destroy();
		LoginActivity2 screen = login.get();
		((EditText) screen.findViewById(R.id.pet_account)).setText("admin");
		((EditText) screen.findViewById(R.id.pet_pwd)).setText("123456");
		screen.findViewById(R.id.cb_agreement).performClick();
		screen.findViewById(R.id.loginBt).performClick();
		// Login gets 10 s because finishing waits on the server round trip.
		TestSupport.idleUntil(screen::isFinishing, 10000);
		login.pause().stop().destroy();
		c.restart().resume();
		// After the reload the 11:00 cell shows flag "2" from order 9198, and the selection and
		// total are cleared.
		TestSupport.idleUntil(() -> "2".equals(cell(m, "F1014", 11).getData().flag), 5000);
		assertEquals(0, ((ViewGroup) m.findViewById(R.id.item_selectArea)).getChildCount());
		assertEquals("¥0", text(m, R.id.pay_money));
	}

	// ---- rules ----

	@Test
	public void selectionRules() {
		MainActivity m = login("admin");
		tab(m, 1);
		// Four hours on F1011 reach the limit; the fifth is refused.
		for (int h = 8; h < 12; h++) {
			tap(cell(m, "F1011", h));
		}
		tap(cell(m, "F1011", 12));
		assertEquals("同时最多操作4片场地", ShadowToast.getTextOfLatestToast());
		// A booked cell cannot join a selection of free cells.
		tap(cell(m, "F1012", 18));
		assertEquals("只能选择状态相同的场地", ShadowToast.getTextOfLatestToast());
		tap(cell(m, "F1011", 8));
		// With three cells still selected, 20:00 would bring in 21:00 as well, making five, so it
		// is refused and stays unselected.
		tap(cell(m, "F1014", 20));
		assertEquals("最后两小时绑定销售，同时选定的片区不能超过四个", ShadowToast.getTextOfLatestToast());
		assertFalse(cell(m, "F1014", 20).getData().isSelected);
		// With two cells left, tapping 20:00 selects 20:00 and 21:00 together, making four strip
		// rows.
		tap(cell(m, "F1011", 9));
		tap(cell(m, "F1014", 20));
		assertTrue(cell(m, "F1014", 21).getData().isSelected);
		assertEquals(4, ((ViewGroup) m.findViewById(R.id.item_selectArea)).getChildCount());
		// Deselecting either bound hour removes both, back to two rows.
		tap(cell(m, "F1014", 21));
		assertFalse(cell(m, "F1014", 20).getData().isSelected);
		assertEquals(2, ((ViewGroup) m.findViewById(R.id.item_selectArea)).getChildCount());

		// the past-hour rule: only on the first tab (today); courts open at 0:00 so that an hour has passed after 1:00
		TestSupport.server().state().table("courts").forEach(c -> c.put("startHour", "0"));
		tab(m, 0);
		// One hour before the current one, capped at 21. At 15:40 this gives 14; before 1:00 it
		// gives -1 and the check is skipped.
		int past = Math.min(LocalTime.now().getHour() - 1, 21); // the last hour on sale is 21:00-22:00
		if (past >= 0) {
			tap(cell(m, "F1014", past));
			assertEquals("订场时间已过", ShadowToast.getTextOfLatestToast());
			assertFalse(cell(m, "F1014", past).getData().isSelected);
		}
	}

	@Test
	public void serverRefusesLockingABookedSlotAndUnlockingAFreeOne() {
		MainActivity m = login("admin2");
		tab(m, 1);
		// Unlocking a free cell is refused by the server, and the selection stays.
		tap(cell(m, "F1022", 12));
		m.findViewById(R.id.item_unlock).performClick();
		TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		TestSupport.idleUntil(() -> "场地未锁定，无法解锁".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertEquals(1, ((ViewGroup) m.findViewById(R.id.item_selectArea)).getChildCount());

		// booked meanwhile by someone else
		TestSupport.server().state().table("orders").add(JSON.parseObject("{\"id\":\"9199\",\"stadiumId\":\"1002\",\"orderType\":\"1\",\"status\":\"1\",\"date\":\""
				+ LocalDate.now().plusDays(1) + "\",\"sons\":[{\"fieldorderid\":\"9199-1\",\"fieldId\":\"F1022\",\"startHour\":12,\"endHour\":13,\"status\":\"1\"}]}"));
		m.findViewById(R.id.item_lock).performClick();
		TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		TestSupport.idleUntil(() -> "场地已被预订，不能锁定".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertNull(TestSupport.server().state().find("locks", "fieldId", "F1022"));
	}

	// ---- helpers ----

	private static MainActivity login(String account) {
		// Every account here logs in with 123456.
		ActivityController<MainActivity> c = TestSupport.launchLoggedIn(account, "123456");
		MainActivity m = c.get();
		TestSupport.idleUntil(() -> ((ViewGroup) m.findViewById(R.id.groundFiledLayout)).getChildCount() > 0, 5000);
		return m;
	}

	private static void tab(MainActivity m, int i) {
		GroundTimeView2 t = (GroundTimeView2) ((ViewGroup) m.findViewById(R.id.timeLayout)).getChildAt(i);
		// The tab's date with its dashes removed must appear between dashes in the first cell's
		// timebucketid before the grid counts as reloaded.
		String day = t.getData().date.replace("-", "");
		t.findViewById(R.id.g_timeLayout).performClick();
		TestSupport.idleUntil(() -> firstCell(m).getData().timebucketid.contains("-" + day + "-"), 5000);
	}

	private static GroundArea2View firstCell(MainActivity m) {
		return ((GroundFiledView) ((ViewGroup) m.findViewById(R.id.groundFiledLayout)).getChildAt(0)).getAreaView(0);
	}

	private static GroundArea2View cell(MainActivity m, String fieldId, int hour) {
		ViewGroup fields = m.findViewById(R.id.groundFiledLayout);
		for (int i = 0; i < fields.getChildCount(); i++) {
			GroundFiledView f = (GroundFiledView) fields.getChildAt(i);
			// Each court's cells are walked until getAreaView returns null. Hours are compared as
			// plain strings, such as "9", not "09".
			for (int j = 0; f.getAreaView(j) != null; j++) {
				GroundArea2View a = f.getAreaView(j);
				if (a.getData().fieldId.equals(fieldId) && a.getData().time.equals(String.valueOf(hour))) {
					return a;
				}
			}
		}
		throw new AssertionError("no cell " + fieldId + " " + hour);
	}

	private static void tap(GroundArea2View cell) {
		cell.findViewById(R.id.item_layout).performClick();
		// Calls idleUntil with a condition that is already true and a zero limit, rather than
		// waiting on any result.
		TestSupport.idleUntil(() -> true, 0);
	}

	private static int background(GroundArea2View cell) {
		// getCreatedFromResId gives the resource id the background was loaded from, so it can be
		// compared with R.drawable ids.
		return shadowOf(cell.findViewById(R.id.item_layout).getBackground()).getCreatedFromResId();
	}

	private static boolean busy(int day, int hour) {
		DayOfWeek d = LocalDate.now().plusDays(day).getDayOfWeek();
		// Saturday, Sunday, or any hour from 18 on is busy; for example, Wednesday at 17 is not.
		return d == DayOfWeek.SATURDAY || d == DayOfWeek.SUNDAY || hour >= 18;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(MainActivity m, int id) {
		return text(m.getWindow().getDecorView(), id);
	}

	/** Every TextView's text under the view, joined by "|". */
	static String texts(View v) {
		// Walks the tree depth-first. Each TextView, EditText included, adds its text and a "|",
		// and other leaves add nothing.
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	private static String items(AlertDialog d) {
		StringBuilder sb = new StringBuilder();
		// Each adapter item's string form is followed by '|'.
		for (int i = 0; i < d.getListView().getAdapter().getCount(); i++) {
			sb.append(d.getListView().getAdapter().getItem(i)).append('|');
		}
		return sb.toString();
	}
}
