/*
 * Books courts from the main screen's grid for tomorrow and checks both the booking screens and
 * the orders the stub server stores. tomorrow() logs in and selects the second date tab, and tap()
 * clicks a cell found by court row and hour. open() presses a bottom button of the grid, waits for
 * the booking screen's slot list and adds the slot prices into sum, and submitOk() submits and
 * returns the done screen. The main screen is stopped once when a booking screen opens and resumed
 * by back(), so its grid reloads and cell flags can be polled. Orders are read from the server's
 * orders table, with the last row taken as the newest.
 */
package com.ixtaro.tennis.ground.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.TestSupport;
import com.ixtaro.tennis.ground.activity.MainActivity;
import com.ixtaro.tennis.ground.activity.OrderFreeActivity;
import com.ixtaro.tennis.ground.activity.OrderListActivity3;
import com.ixtaro.tennis.ground.activity.OrderOfflineActivity;
import com.ixtaro.tennis.ground.activity.OrderOkActivity;
import com.ixtaro.tennis.ground.activity.OrderOnlineActivity;
import com.ixtaro.tennis.ground.activity.ReserveAmountActivity;
import com.ixtaro.tennis.ground.cellview.GroundArea2View;
import com.ixtaro.tennis.ground.cellview.GroundFiledView;
import com.ixtaro.tennis.ground.sm.SiteUnitSaleSM;
import com.ixtaro.tennis.ground.utils.StringUtil;
import com.sevenheaven.segmentcontrol.SegmentControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

/** Issue 7: booking courts from the grid (offline member / non-member, online, free), quotas, the pre-order check. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {
	private static final LocalDate TOMORROW = LocalDate.now().plusDays(1);
	/**
	 * getValue is 1 for Monday through 7 for Sunday, so 1 to 5 are weekdays. This decides which
	 * quota tomorrow's hours count against.
	 */
	private static final boolean WEEKDAY = TOMORROW.getDayOfWeek().getValue() <= 5;
	private ActivityController<MainActivity> main;
	/**
	 * sum holds the total relprice of the slots on the booking screen opened last. open() resets
	 * it.
	 */
	private float sum;
	/**
	 * stopped is true while the main screen has been stopped by open() and not yet resumed by
	 * back().
	 */
	private boolean stopped;

	@Test
	public void offlineBookingForAMember() {
		tomorrow();
		tap(0, 10);
		tap(0, 11);
		OrderOfflineActivity s = open(R.id.item_offline, OrderOfflineActivity.class);
		assertEquals("共2片", text(s, R.id.tvfiledCount));
		assertEquals(TOMORROW.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")), text(s, R.id.tvdate));
		// The amount to pay is the sum of the slot prices.
		assertEquals("¥" + StringUtil.decimalFormat(sum), text(s, R.id.tvPayMoney));
		// The labels read "left/balance" against balances of 60 idle and 40 busy hours, and left
		// may go below zero.
		assertTrue(text(s, R.id.tvprogressOfflineX).matches("-?\\d+/60") && text(s, R.id.tvprogressOfflineM).matches("-?\\d+/40"));
		SegmentControl segments = s.findViewById(R.id.segment_control);
		// The second segment is the member search.
		segments.getChildAt(1).performClick();
		s.findViewById(R.id.toFindBtn).performClick();
		// An empty number is refused on the screen before any request.
		assertEquals("输入号码不能为空", ShadowToast.getTextOfLatestToast());
		findMember(s, "555");
		TestSupport.idleUntil(() -> "没有符合条件的信息".equals(ShadowToast.getTextOfLatestToast()), 5000);
		findMember(s, "880001");
		// A number with a single match fills the name at once.
		TestSupport.idleUntil(() -> "陈会员".equals(text(s, R.id.tvName)), 5000);
		assertEquals("13912340001", text(s, R.id.tvPhone));
		// switching away and back forgets the member found (slip S4)
		segments.getChildAt(0).performClick();
		segments.getChildAt(1).performClick();
		s.findViewById(R.id.sumbitBt).performClick();
		assertEquals("会员信息为空", ShadowToast.getTextOfLatestToast());
		// A partial number matches several members, so the picker opens and row 1 is chosen.
		findMember(s, "1391234");
		pick(1);
		assertEquals("刘会员", text(s, R.id.tvName));
		submitOk(s);
		back();
		// Once the main screen is resumed, the grid reloads and the booked cells turn to flag "2".
		TestSupport.idleUntil(() -> "2".equals(cell(0, 10).getData().flag) && "2".equals(cell(0, 11).getData().flag), 5000);
		JSONObject o = lastOrder();
		assertEquals("1 1 刘会员 13912340002 M7002 K7002", o.getString("orderType") + " " + o.getString("status") + " " + o.getString("bookName")
				+ " " + o.getString("bookMobile") + " " + o.getString("memberId") + " " + o.getString("memberCardId"));
		// The expense is stored with two decimals and equals the summed slot prices.
		assertEquals(String.format("%.2f", sum), o.getString("expense"));
		// The two adjacent hours are stored as a single run from 10 to 12.
		assertEquals("F1011 10-12", runs(o));
		assertTrue(newestInOrderList().matches("刘会员 代客订场 .*未消费.*"));
	}

	@Test
	public void offlineBookingForANonMember() {
		tomorrow();
		tap(1, 9);
		OrderOfflineActivity s = open(R.id.item_offline, OrderOfflineActivity.class);
		s.findViewById(R.id.sumbitBt).performClick();
		// With no phone number entered, submitting is refused on the screen.
		assertEquals("用户信息为空", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		((EditText) s.findViewById(R.id.etPhone)).setText("13700000099");
		TestSupport.idleUntil(() -> "没有符合条件的信息".equals(ShadowToast.getTextOfLatestToast()), 5000);
		((EditText) s.findViewById(R.id.etPhone)).setText("13700000013");
		pick(1);
		assertEquals("郑二", text(s, R.id.tvName));
		submitOk(s);
		back();
		TestSupport.idleUntil(() -> "2".equals(cell(1, 9).getData().flag), 5000);
		assertEquals("郑二 13700000013 F1012 9-10", lastOrder().getString("bookName") + " " + lastOrder().getString("bookMobile") + " " + runs(lastOrder()));
	}

	@Test
	public void onlineBookingStaysUnpaidAndTakesTheCells() {
		tomorrow();
		tap(3, 20); // court 4 sells its last two hours together: the grid hands over [21, 20] (slip S1)
		OrderOnlineActivity s = open(R.id.item_online, OrderOnlineActivity.class);
		assertEquals("张经理 13800000001 共2片", text(s, R.id.tvName) + " " + text(s, R.id.tvPhone) + " " + text(s, R.id.tvfiledCount));
		assertTrue(text(s, R.id.tvprogressOnlineX).matches("-?\\d+/60") && text(s, R.id.tvprogressOnlineM).matches("-?\\d+/40"));
		// Submitting stores an unpaid order and then asks whether to pay again. The positive
		// button tries again and leads back to the same question, and the negative button closes
		// the screen.
		s.findViewById(R.id.sumbitBt).performClick();
		payAgainDialog();
		TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE); // 确定: pay again, unpaid again
		payAgainDialog();
		TestSupport.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(s.isFinishing());
		JSONObject o = lastOrder();
		// orderType 0 and status 0 mark an online order that is still unpaid.
		assertEquals("0 0 张经理 F1014 20-22 " + String.format("%.2f", sum), o.getString("orderType") + " " + o.getString("status") + " "
				+ o.getString("bookName") + " " + runs(o) + " " + o.getString("expense"));
		back();
		// The unpaid online order still takes both cells, shown as flag "1".
		TestSupport.idleUntil(() -> "1".equals(cell(3, 20).getData().flag) && "1".equals(cell(3, 21).getData().flag), 5000);
		assertTrue(newestInOrderList().matches("张经理 线上预订 .*未付款.*"));
	}

	@Test
	public void freeBookingAndTheDoneScreen() {
		tomorrow();
		tap(2, 12);
		tap(2, 13);
		OrderFreeActivity s = open(R.id.item_free, OrderFreeActivity.class);
		// meanwhile another device locks 13:00: the server refuses, the screen shows why
		JSONObject lock = new JSONObject();
		lock.put("stadiumId", "1001");
		lock.put("fieldId", "F1013");
		lock.put("date", TOMORROW.toString());
		lock.put("hour", "13");
		// The lock row names court F1013, tomorrow's date and hour 13, which matches the second
		// tapped cell.
		TestSupport.server().state().table("locks").add(lock);
		s.findViewById(R.id.sumbitBt).performClick();
		TestSupport.idleUntil(() -> "3号场 13:00-14:00 已被预订或锁定，请重新选择".equals(ShadowToast.getTextOfLatestToast()), 5000);
		// Removing the lock lets the next submit go through.
		TestSupport.server().state().table("locks").remove(lock);
		// A free booking shows the whole price as a discount, written with a minus sign.
		assertEquals("张经理 13800000001 -¥" + StringUtil.decimalFormat(sum), text(s, R.id.tvName) + " " + text(s, R.id.tvPhone) + " " + text(s, R.id.tvyouhui));
		// The free quotas have balances of 20 idle and 10 busy hours.
		assertTrue(text(s, R.id.tvprogressFreeX).matches("-?\\d+/20") && text(s, R.id.tvprogressFreeM).matches("-?\\d+/10"));
		OrderOkActivity ok = submitOk(s);
		assertEquals("预订成功", text(ok, R.id.tb_ctv));
		ok.findViewById(R.id.orderBt).performClick(); // 查看订单: no orderId here, so the order list
		assertTrue(ok.isFinishing());
		TestSupport.next(ok, OrderListActivity3.class);
		back();
		// Free bookings mark their cells with flag "5".
		TestSupport.idleUntil(() -> "5".equals(cell(2, 12).getData().flag) && "5".equals(cell(2, 13).getData().flag), 5000);
		JSONObject o = lastOrder();
		// Nothing is paid; the deductions equal the full expense.
		assertEquals("3 1 张经理 F1013 12-14 0.00", o.getString("orderType") + " " + o.getString("status") + " " + o.getString("bookName")
				+ " " + runs(o) + " " + o.getString("payExpense"));
		assertEquals(o.getString("expense"), o.getString("deductions"));
	}

	/** Idle = weekday up to 15:00-16:00 (slip S5); the screen refuses before any request, the server refuses too. */
	@Test
	public void quotaSplitAndRefusals() {
		tomorrow();
		tap(0, 15);
		tap(0, 16);
		OrderFreeActivity s = open(R.id.item_free, OrderFreeActivity.class);
		// Hours used are read before booking 15:00 and 16:00 on court row 0.
		int idle = used(s, R.id.tvprogressFreeX);
		int busy = used(s, R.id.tvprogressFreeM);
		submitOk(s);
		back();
		TestSupport.idleUntil(() -> "5".equals(cell(0, 15).getData().flag), 5000);
		tap(1, 15);
		s = open(R.id.item_free, OrderFreeActivity.class);
		// On a weekday, 15:00 counts as idle and 16:00 as busy, adding 1 to each. At the weekend
		// both hours are busy, adding 0 idle and 2 busy.
		assertEquals(idle + (WEEKDAY ? 1 : 0), used(s, R.id.tvprogressFreeX));
		assertEquals(busy + (WEEKDAY ? 1 : 2), used(s, R.id.tvprogressFreeM));
		String refused = WEEKDAY ? "免费闲时额度已用完" : "免费忙时额度已用完";
		JSONObject quota = TestSupport.server().state().find("quotas", "stadiumId", "1001");
		// Both free quotas are set to zero on the server only, while the open screen still shows
		// the old amounts.
		quota.put("freeIdle", 0);
		quota.put("freeBusy", 0);
		int orders = TestSupport.server().state().table("orders").size();
		s.findViewById(R.id.sumbitBt).performClick(); // the screen still holds the old quota: the server refuses
		TestSupport.idleUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertFalse(s.isFinishing());
		// Closing the screen and returning lets the next open read the zeroed quota.
		s.finish();
		back();
		s = open(R.id.item_free, OrderFreeActivity.class);
		ShadowToast.reset();
		s.findViewById(R.id.sumbitBt).performClick(); // no looper turn: the answer can only be the screen's own
		assertEquals(refused, ShadowToast.getTextOfLatestToast());
		// The local refusal made no request, so the orders table has the same number of rows.
		assertEquals(orders, TestSupport.server().state().table("orders").size());
		assertFalse(s.isFinishing());
	}

	@Test
	public void monthlyQuotaScreen() {
		main = TestSupport.launchLoggedIn("admin", "123456");
		// The title bar's tb_riv2 opens the monthly quota screen.
		main.get().findViewById(R.id.tb_riv2).performClick();
		ReserveAmountActivity q = TestSupport.next(main.get(), ReserveAmountActivity.class).get();
		TestSupport.idleUntil(() -> !"0/0".equals(text(q, R.id.tvprogressFreeM)), 5000); // the layout shows 0/0 until the answer
		assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy年MM月")), text(q, R.id.dtateTV));
		assertTrue(text(q, R.id.tvprogressOfflineX).endsWith("/60") && text(q, R.id.tvprogressOnlineM).endsWith("/40"));
		q.findViewById(R.id.lldate).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		// The first NumberPicker in the dialog is taken as the year.
		NumberPicker year = TestSupport.views(picker.getWindow().getDecorView(), NumberPicker.class).get(0);
		year.setValue(LocalDate.now().getYear() + 1); // a month with no bookings yet
		clickText(picker.getWindow().getDecorView(), "确定");
		String next = LocalDate.now().plusYears(1).format(DateTimeFormatter.ofPattern("yyyy年MM月"));
		assertEquals(next, text(q, R.id.dtateTV));
		// In a month with no bookings, each bar shows its full balance, both before and after the
		// slash.
		TestSupport.idleUntil(() -> "60/60".equals(text(q, R.id.tvprogressOfflineX)), 5000);
		assertEquals("40/40 60/60 40/40 20/20 10/10", text(q, R.id.tvprogressOfflineM) + " " + text(q, R.id.tvprogressOnlineX) + " "
				+ text(q, R.id.tvprogressOnlineM) + " " + text(q, R.id.tvprogressFreeX) + " " + text(q, R.id.tvprogressFreeM));
	}

	@Test
	public void recordingOfferedOnlyWhereTheServiceIs() {
		tomorrow();
		tap(0, 14); // court 1 records from 9:00 to 21:00
		OrderFreeActivity s = open(R.id.item_free, OrderFreeActivity.class);
		CheckBox cb = s.findViewById(R.id.cb_aicv);
		// The recording row shows for a court that records at the tapped hour. Its box then starts
		// checked and enabled.
		TestSupport.idleUntil(() -> s.findViewById(R.id.ll_aicv).getVisibility() == View.VISIBLE, 5000);
		assertTrue(cb.isChecked() && cb.isEnabled());
		submitOk(s);
		// With recording chosen, the order carries isTraing "1" and names the court in preVideos.
		assertEquals("1", lastOrder().getString("isTraing"));
		assertTrue(lastOrder().getString("preVideos").contains("F1011"));
		back();
		tap(2, 14); // court 3 has no recording
		OrderFreeActivity s2 = open(R.id.item_free, OrderFreeActivity.class);
		CheckBox cb2 = s2.findViewById(R.id.cb_aicv);
		// Court 3 has no recording, so the box is disabled and its row hidden.
		TestSupport.idleUntil(() -> !cb2.isEnabled(), 5000);
		assertEquals(View.GONE, s2.findViewById(R.id.ll_aicv).getVisibility());
	}

	/** orderList: one run per court and consecutive hours, whatever the tap order. */
	@Test
	public void runsOfConsecutiveHoursPerCourt() {
		tomorrow();
		tap(1, 13);
		tap(0, 9);
		tap(1, 12);
		tap(1, 10);
		// The taps are out of order: court row 1 at 13, 12 and 10, and court row 0 at 9. The runs
		// come out ordered by court and then by start hour, with 12 and 13 merged into 12-14 and
		// 10 left alone as 10-11.
		submitOk(open(R.id.item_free, OrderFreeActivity.class));
		assertEquals("F1011 9-10, F1012 10-11, F1012 12-14", runs(lastOrder()));
	}

	private void tomorrow() {
		main = TestSupport.launchLoggedIn("admin", "123456");
		ViewGroup tabs = main.get().findViewById(R.id.timeLayout);
		TestSupport.idleUntil(() -> tabs.getChildCount() > 1, 5000);
		// Tab 0 is today, so tab 1 is tomorrow. The click is made on the tab's inner layout, and
		// the wait lasts until it shows as selected.
		tabs.getChildAt(1).findViewById(R.id.g_timeLayout).performClick();
		TestSupport.idleUntil(() -> tabs.getChildAt(1).findViewById(R.id.g_timeLayout).isSelected(), 5000);
	}

	private GroundArea2View cell(int court, int hour) {
		// The child at index court of the grid layout is that court's row.
		GroundFiledView row = (GroundFiledView) ((ViewGroup) main.get().findViewById(R.id.groundFiledLayout)).getChildAt(court);
		for (int i = 0; ; i++) {
			// Cells are matched by their time string, not by position, and the search goes on
			// until a match is found.
			if (row.getAreaView(i).getData().time.equals(String.valueOf(hour))) {
				return row.getAreaView(i);
			}
		}
	}

	private void tap(int court, int hour) {
		cell(court, hour).findViewById(R.id.item_layout).performClick();
	}

	/** Presses a bottom button of the grid and waits until the booking screen shows the slots and the quota. */
	private <T extends Activity> T open(int button, Class<T> cls) {
		sum = 0;
		main.get().findViewById(button).performClick();
		T s = TestSupport.next(main.get(), cls).get();
		ListView slots = s.findViewById(R.id.mListView);
		TestSupport.idleUntil(() -> slots.getAdapter().getCount() > 0, 5000);
		for (int i = 0; i < slots.getAdapter().getCount(); i++) {
			// relprice is a decimal string, parsed and added to sum.
			sum += Float.parseFloat(((SiteUnitSaleSM) slots.getAdapter().getItem(i)).relprice);
		}
		// The main screen is stopped only on the first open after a back(), so it is never stopped
		// twice.
		if (!stopped) {
			main.pause().stop();
			stopped = true;
		}
		return s;
	}

	private OrderOkActivity submitOk(Activity s) {
		s.findViewById(R.id.sumbitBt).performClick();
		// A successful submit finishes the booking screen and starts the done screen.
		TestSupport.idleUntil(s::isFinishing, 5000);
		return TestSupport.next(s, OrderOkActivity.class).get();
	}

	private void back() {
		// Resuming the main screen reloads the grid and allows the next open() to stop it again.
		main.restart().resume();
		stopped = false;
	}

	private void findMember(OrderOfflineActivity s, String number) {
		// Toasts are reset so the polled answer belongs to this search.
		ShadowToast.reset();
		((EditText) s.findViewById(R.id.telEndNumET)).setText(number);
		s.findViewById(R.id.toFindBtn).performClick();
	}

	/** Picks a row of the person picker (SelectDialog) once it shows. */
	private void pick(int row) {
		// The wait lasts until the latest dialog is showing and contains the picker list.
		TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.viperListView) != null, 5000);
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.viperListView);
		// The row's view is built from the adapter so the click carries a real view, position and
		// id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	private void payAgainDialog() {
		TestSupport.idleUntil(() -> "是否再次支付？".equals(TestSupport.dialogMessage()), 5000);
	}

	/** The texts of the newest row of the order list (drawer 订单列表). */
	private String newestInOrderList() {
		TestSupport.drawerItem(main.get(), R.id.itemll5).performClick();
		ListView list = TestSupport.next(main.get(), OrderListActivity3.class).get().findViewById(R.id.orderListView);
		// More than one row is needed because row 0 is the header.
		TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1, 5000);
		StringBuilder b = new StringBuilder();
		texts(list.getAdapter().getView(1, null, list), b); // row 0 is the pull-down header
		return b.toString().trim();
	}

	private static void texts(View v, StringBuilder b) {
		if (v instanceof TextView) {
			// Every TextView's text is followed by a space, visiting the tree depth first, and the
			// caller trims the last space.
			b.append(((TextView) v).getText()).append(' ');
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			texts(((ViewGroup) v).getChildAt(i), b);
		}
	}

	private static JSONObject lastOrder() {
		List<JSONObject> orders = TestSupport.server().state().table("orders");
		return orders.get(orders.size() - 1);
	}

	private static String runs(JSONObject order) {
		StringBuilder b = new StringBuilder();
		for (Object x : order.getJSONArray("sons")) {
			JSONObject son = (JSONObject) x;
			// Each child order becomes "fieldId start-end", and the entries are joined by ", ".
			b.append(b.length() == 0 ? "" : ", ").append(son.getString("fieldId")).append(' ').append(son.getIntValue("startHour")).append('-').append(son.getIntValue("endHour"));
		}
		return b.toString();
	}

	/** Hours used, from a bar label "left/balance". */
	private static int used(Activity s, int label) {
		String[] p = text(s, label).split("/");
		// For "57/60", 60 - 57 gives 3 hours used.
		return Integer.parseInt(p[1]) - Integer.parseInt(p[0]);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void clickText(View v, String text) {
		// This clicks every TextView in the tree whose text matches, not just the first one found.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			v.performClick();
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			clickText(((ViewGroup) v).getChildAt(i), text);
		}
	}
}
