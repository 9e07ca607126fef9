/*
 * Robolectric tests that walk the stadium app's order screens as a logged-in admin and check each
 * list and detail against the rows of a fake server's state, filtered to stadium 1001. Most tests
 * open a screen from the drawer with open, then compare what the screen shows with server rows,
 * using id sets, labels rebuilt by typeLabel and statusLabel, and texts joined with "|". List rows
 * are read at adapter position i + 1 because position 0 holds the pull-down header, so n loaded
 * rows give a count of n + 1. Some tests edit server rows directly, such as bookName or the
 * admin's enabled flag, so that a reload or a refused request can be seen. Detail screens are
 * reached with tapRow after the list's controller is paused and stopped, and the list is restarted
 * afterwards to check that its row reflects the change.
 */
package com.ixtaro.tennis.ground.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.TestSupport;
import com.ixtaro.tennis.ground.activity.BusinessCheckActivity;
import com.ixtaro.tennis.ground.activity.BusinessDataActivity;
import com.ixtaro.tennis.ground.activity.MainActivity;
import com.ixtaro.tennis.ground.activity.MyOrderListActivity;
import com.ixtaro.tennis.ground.activity.OrderDeductionsDetailActivity;
import com.ixtaro.tennis.ground.activity.OrderDeductionsListActivity;
import com.ixtaro.tennis.ground.activity.OrderDetailActivity;
import com.ixtaro.tennis.ground.activity.OrderListActivity3;
import com.ixtaro.tennis.ground.adapter.Order3Adapter;
import com.ixtaro.tennis.ground.sm.Order3SM;
import com.ixtaro.tennis.ground.sm.OrderDeductionsSM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Issue 8: order list and search, my orders, order detail, deductions and their decision, the check-off list. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
	/**
	 * Mobile number of the admin account: orders whose bookMobile equals it are the ones 我的订单 must
	 * list, and order 9220 is found by searching for it.
	 */
	private static final String ADMIN_MOBILE = "13800000001";

	/**
	 * Opens the order list and checks its first page, pull-to-refresh, a retried refused page and
	 * search by the booker's mobile.
	 */
	@Test
	public void orderListPagesRefreshesAndSearches() {
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // the list is used by touch, as on a phone
		ActivityController<OrderListActivity3> c = open(R.id.itemll5, OrderListActivity3.class);
		ListView l = c.get().findViewById(R.id.orderListView);
		List<JSONObject> all = orders(o -> true);
		// 16 is the header plus a first page of 15 orders, and the first row must be the first
		// order in orders() order (newest createTime first).
		assertEquals(16, l.getCount());
		assertEquals(all.get(0).getString("id"), row(l, 0).orderId);
		for (int i = 0; i < 15; i++) {
			JSONObject o = order(row(l, i).orderId);
			assertEquals(typeLabel(o.getString("orderType")), text(l, i, R.id.orderTypeTV));
			assertEquals(statusLabel(o.getString("status")), text(l, i, R.id.statusTV));
			assertEquals(o.getString("bookName"), text(l, i, R.id.nameTV));
		}
		// the first pull down on the freshly opened list reloads page 1
		order(row(l, 0).orderId).put("bookName", "改名后");
		TestSupport.drag(l, 300, 0);
		// The row's userNickName carries the server's bookName, so the new name appears only after
		// a reload.
		TestSupport.idleUntil(() -> "改名后".equals(row(l, 0).userNickName), 5000);
		// while it refreshes, a tap on the header row ("正在刷新...") opens nothing
		synchronized (TestSupport.server()) {
			TestSupport.drag(l, 300, 0);
			assertEquals("正在刷新...", ((TextView) l.getChildAt(0).findViewById(com.garrotor.api.R.id.topTV)).getText().toString());
			// Taps the middle of the header row in list coordinates; the check further down
			// expects that this starts no activity.
			tap(l, l.getChildAt(0).getHeight() / 2f);
		}
		// The header's height returning to 0 shows the refresh has ended before the
		// started-activity check runs.
		TestSupport.idleUntil(() -> l.getChildAt(0).getHeight() == 0, 5000);
		assertNull(shadowOf(c.get()).getNextStartedActivity());
		// a page the server refuses is asked for again: the next pull up at the end appends page 2
		pullUpRefused(l);
		// The refused pull up appended nothing, so the count is still the header plus one page.
		assertEquals(16, l.getCount());
		pullUpAtEnd(l, 16);
		// After the retry the list holds at most two pages: with 40 orders that is 1 + 30 = 31
		// items, with 20 orders 1 + 20 = 21.
		assertEquals(1 + Math.min(30, all.size()), l.getCount());
		// Compared as sets, so this checks which orders were loaded, not the order they appear in.
		assertEquals(idsOf(all.subList(0, l.getCount() - 1)), ids(l));
		// search by the booker's mobile, with the button and with the keyboard
		((EditText) c.get().findViewById(R.id.searchET)).setText("13911110001");
		c.get().findViewById(R.id.searchTV).performClick();
		// A count under 16 shows the search result has replaced the full first page, so fewer than
		// 15 orders may carry this mobile.
		TestSupport.idleUntil(() -> l.getCount() < 16, 5000);
		assertEquals(idsOf(orders(o -> o.getString("bookMobile").equals("13911110001"))), ids(l));
		// the search jumped the list to the top: the first pull down there reloads
		order(row(l, 0).orderId).put("bookName", "再改名");
		TestSupport.drag(l, 300, 0);
		TestSupport.idleUntil(() -> "再改名".equals(row(l, 0).userNickName), 5000);
		EditText search = c.get().findViewById(R.id.searchET);
		search.setText("");
		// An empty search term sent through the keyboard's search action brings back the
		// unfiltered first page of 15 rows.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		TestSupport.idleUntil(() -> l.getCount() == 16, 5000);
	}

	/**
	 * Follows the list's title-bar button to 我的订单, which must show every order booked under
	 * ADMIN_MOBILE and nothing else.
	 */
	@Test
	public void myOrdersAreThoseBookedUnderTheAccountsMobile() {
		ActivityController<OrderListActivity3> c = open(R.id.itemll5, OrderListActivity3.class);
		c.get().findViewById(R.id.tb_rtv).performClick();
		MyOrderListActivity my = TestSupport.next(c.get(), MyOrderListActivity.class).get();
		ListView l = my.findViewById(R.id.orderListView);
		Set<String> mine = idsOf(orders(o -> o.getString("bookMobile").equals(ADMIN_MOBILE)));
		// The count equals the header plus all of these orders only if they fit on the first page.
		TestSupport.idleUntil(() -> l.getCount() == 1 + mine.size(), 5000);
		assertEquals(mine, ids(l));
		assertEquals("我的订单", ((TextView) my.findViewById(R.id.tb_ctv)).getText().toString());
	}

	/**
	 * Finds order 9220, opens its detail, confirms it and then cancels it, checking the status
	 * text, the toast and the offered actions after each step.
	 */
	@Test
	public void orderDetailConfirmsThenCancelsADeskBooking() {
		ActivityController<OrderListActivity3> c = open(R.id.itemll5, OrderListActivity3.class);
		ListView l = c.get().findViewById(R.id.orderListView);
		((EditText) c.get().findViewById(R.id.searchET)).setText(ADMIN_MOBILE);
		c.get().findViewById(R.id.searchTV).performClick();
		// Both conditions are needed: 9220 must be loaded and the count must have dropped below
		// the unfiltered 16, so the search result is what is shown.
		TestSupport.idleUntil(() -> ids(l).contains("9220") && l.getCount() < 16, 5000);
		// The list is paused and stopped before the detail opens, the way leaving the screen
		// would; it is restarted near the end of the test.
		c.pause().stop();
		OrderDetailActivity d = tapRow(c.get(), l, "9220", OrderDetailActivity.class);
		JSONObject o = order("9220");
		// The server's yyyy-MM-dd date is expected in the yyyy年MM月dd日 form on the detail.
		String date = LocalDate.parse(o.getString("date")).format(DateTimeFormatter.ofPattern("yyyy年MM月dd日"));
		// Eleven fields joined by |: fixed values for order 9220, with its date and createTime
		// taken from the server row.
		assertEquals("未消费|" + date + "|2号场 18:00-20:00|¥240.00|无平台优惠|¥240.00|代客订场|D0000000009220|张经理|" + ADMIN_MOBILE + "|"
				+ o.getString("createTime"), texts(d, R.id.statusTV, R.id.bookDateTV, R.id.fieldTimebucketTV, R.id.expenseTV, R.id.deductionsTV,
				R.id.payExpenseTV, R.id.orderTypeTV, R.id.normalUIDTV, R.id.nicknameTV, R.id.mobileTV, R.id.createTimeTV));
		// An unused (status 1) desk booking (type 1) offers both confirm and cancel.
		assertEquals("confirm cancel", actions(d));
		d.findViewById(R.id.confirmTV).performClick();
		assertEquals("是否确定该订单?", TestSupport.dialogMessage());
		TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		TestSupport.idleUntil(() -> "已完成".equals(text(d, R.id.statusTV)), 5000);
		assertEquals("确定成功", ShadowToast.getTextOfLatestToast());
		// Once completed (status 2), a desk booking still offers cancel.
		assertEquals("cancel", actions(d));
		d.findViewById(R.id.cancleTV).performClick();
		assertEquals("是否撤销该订单?", TestSupport.dialogMessage());
		TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		TestSupport.idleUntil(() -> "已撤销".equals(text(d, R.id.statusTV)), 5000);
		assertEquals("撤单成功", ShadowToast.getTextOfLatestToast());
		// A cancelled order offers no action; actions gives an empty string when handll is hidden
		// or neither button is visible.
		assertEquals("", actions(d));
		// back on the list, the row reads 已撤销
		c.restart().start().resume();
		// rowIds and text both skip the header, so an index in rowIds is the row index that text
		// expects.
		TestSupport.idleUntil(() -> "已撤销".equals(text(l, rowIds(l).indexOf("9220"), R.id.statusTV)), 5000);
	}

	/**
	 * Checks the deduction request list: first page of 15 with statuses from appStatus, paging
	 * after a refused page, then search by user name.
	 */
	@Test
	public void deductionRequestsPageAndSearch() {
		ActivityController<OrderDeductionsListActivity> c = open(R.id.itemll6, OrderDeductionsListActivity.class);
		ListView l = c.get().findViewById(R.id.orderListView);
		List<JSONObject> all = deductions(r -> true);
		assertEquals(16, l.getCount());
		for (int i = 0; i < 15; i++) {
			OrderDeductionsSM r = (OrderDeductionsSM) l.getItemAtPosition(i + 1);
			String st = TestSupport.server().state().find("deductions", "deductId", r.deductId).getString("appStatus");
			// appStatus 0, 1 and 2 index 待审批, 免除扣款 and 坚持扣款; "1", for example, must show 免除扣款.
			assertEquals(new String[]{"待审批", "免除扣款", "坚持扣款"}[Integer.parseInt(st)], text(l, i, R.id.statusTV));
		}
		pullUpRefused(l);
		pullUpAtEnd(l, 16);
		// There is no cap here: after one more page every deduction of stadium 1001 must be
		// listed, so they must fit in two pages of 15.
		assertEquals(1 + all.size(), l.getCount());
		EditText search = c.get().findViewById(R.id.searchET);
		search.setText("林晓");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		int n = deductions(r -> r.getString("userName").equals("林晓")).size();
		TestSupport.idleUntil(() -> l.getCount() == 1 + n, 5000);
		// The search results are checked by name only: each of the n rows must show 林晓.
		for (int i = 0; i < n; i++) {
			assertEquals("林晓", text(l, i, R.id.nameTV));
		}
	}

	/**
	 * Upholds the first pending deduction and waives the next, checking the detail before and
	 * after each decision and the list row in between.
	 */
	@Test
	public void aPendingDeductionIsUpheldAnotherWaived() {
		ActivityController<OrderDeductionsListActivity> c = open(R.id.itemll6, OrderDeductionsListActivity.class);
		ListView l = c.get().findViewById(R.id.orderListView);
		c.pause().stop();
		// Read after the list stopped; after the first decision it is read again, and since that
		// request is no longer pending a different one is found.
		String first = pending(l);
		OrderDeductionsDetailActivity d = tapRow(c.get(), l, first, OrderDeductionsDetailActivity.class);
		// Before a decision the amount reads --, the decision buttons in handll are visible and
		// the check time is hidden.
		assertEquals("待审核|--", texts(d, R.id.statusTV, R.id.deductmoneyTV));
		assertEquals(View.VISIBLE, d.findViewById(R.id.handll).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.checkTimeTV).getVisibility());
		d.findViewById(R.id.noticeIV).performClick();
		// The notice icon shows the toast_str1 string in a dialog, which is dismissed before
		// deciding.
		assertEquals(d.getString(R.string.toast_str1), TestSupport.dialogMessage());
		ShadowDialog.getLatestDialog().dismiss();
		d.findViewById(R.id.item2TV).performClick();
		assertEquals("拒绝用户撤单申请，订场费用不退！是否确认？", TestSupport.dialogMessage());
		TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		TestSupport.idleUntil(() -> "坚持扣款".equals(text(d, R.id.statusTV)), 5000);
		JSONObject o = order(TestSupport.server().state().find("deductions", "deductId", first).getString("orderId"));
		// When upheld, the deducted amount is the order's payExpense with a ¥ prefix.
		assertEquals("¥" + o.getString("payExpense"), text(d, R.id.deductmoneyTV));
		assertEquals(View.GONE, d.findViewById(R.id.handll).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.checkTimeTV).getVisibility());
		// The check time must start with today's ISO date, so it is stamped when the decision is
		// made.
		assertTrue(text(d, R.id.checkTimeTV).startsWith(LocalDate.now().toString()));
		// back on the list the row reads 坚持扣款; the next pending one is waived
		c.restart().start().resume();
		TestSupport.idleUntil(() -> "坚持扣款".equals(text(l, rowIds(l).indexOf(first), R.id.statusTV)), 5000);
		c.pause().stop();
		String second = pending(l);
		OrderDeductionsDetailActivity d2 = tapRow(c.get(), l, second, OrderDeductionsDetailActivity.class);
		d2.findViewById(R.id.item1TV).performClick();
		assertEquals("同意用户撤单申请，订场费用将原路退回，是否确认？", TestSupport.dialogMessage());
		TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		TestSupport.idleUntil(() -> "免除扣款".equals(text(d2, R.id.statusTV)), 5000);
		// When waived, nothing is deducted, shown as ¥0.00.
		assertEquals("¥0.00", text(d2, R.id.deductmoneyTV));
	}

	/**
	 * Opens the check-off screen from the business data screen, then checks this month's counts
	 * and rows, the 待核销 filter and the month picker.
	 */
	@Test
	public void checkOffListByMonthAndState() {
		ActivityController<MainActivity> main = TestSupport.launchLoggedIn("admin", "123456");
		TestSupport.drawerItem(main.get(), R.id.itemll4).performClick();
		BusinessDataActivity data = TestSupport.next(main.get(), BusinessDataActivity.class).get();
		data.findViewById(R.id.tb_riv).performClick();
		BusinessCheckActivity b = TestSupport.next(data, BusinessCheckActivity.class).get();
		ListView l = b.findViewById(R.id.orderListView);
		// The yyyy-MM prefix of today, matched against each order's date; status 2 counts as used
		// (已核销) and status 1 as unused (待核销).
		String month = LocalDate.now().toString().substring(0, 7);
		List<JSONObject> used = orders(o -> o.getString("date").startsWith(month) && o.getString("status").equals("2"));
		List<JSONObject> unused = orders(o -> o.getString("date").startsWith(month) && o.getString("status").equals("1"));
		// stayCheckTV shows the unused count and alreadyCheckTV the used count, compared here as
		// unused|used.
		TestSupport.idleUntil(() -> (unused.size() + "|" + used.size()).equals(texts(b, R.id.stayCheckTV, R.id.alreadyCheckTV)), 5000);
		// Before filtering the list shows used orders, at most one page of 15.
		assertEquals(1 + Math.min(15, used.size()), l.getCount());
		// With no used orders the list is only the header and both sides are null.
		assertEquals(used.size() > 0 ? "已核销" : null, l.getCount() > 1 ? text(l, 0, R.id.statusTV) : null);
		// the state filter: 待核销
		b.findViewById(R.id.fitterIV).performClick();
		AlertDialog f = (AlertDialog) ShadowDialog.getLatestDialog();
		// Item 0 of the filter dialog's list is chosen and confirmed, after which the list must
		// hold unused orders.
		f.getListView().performItemClick(f.getListView().getChildAt(0), 0, 0);
		TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		// A list of only the header (count 1) passes without a status check, for a month with no
		// unused orders.
		TestSupport.idleUntil(() -> l.getCount() == 1 + Math.min(15, unused.size()) && (l.getCount() == 1 || "待核销".equals(text(l, 0, R.id.statusTV))), 5000);
		// Compared as sets with the first 15 unused orders in orders() order, so the screen must
		// page newest first as well.
		assertEquals(idsOf(unused.subList(0, Math.min(15, unused.size()))), ids(l));
		// the month picker: last month
		LocalDate last = LocalDate.now().minusMonths(1);
		b.findViewById(R.id.dateTV).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		// The dialog's NumberPickers in view order: the year first, then the month as 1 to 12.
		List<NumberPicker> np = TestSupport.views(picker.getWindow().getDecorView(), NumberPicker.class);
		np.get(0).setValue(last.getYear());
		np.get(1).setValue(last.getMonthValue());
		// The 确定 button is found by its text among all buttons in the dialog.
		TestSupport.views(picker.getWindow().getDecorView(), Button.class).stream().filter(x -> x.getText().toString().equals("确定")).findFirst().get().performClick();
		String lm = last.toString().substring(0, 7);
		int lastUnused = orders(o -> o.getString("date").startsWith(lm) && o.getString("status").equals("1")).size();
		int lastUsed = orders(o -> o.getString("date").startsWith(lm) && o.getString("status").equals("2")).size();
		// The label must switch to last month in yyyy年MM月 form and both counts to that month's
		// unused|used.
		TestSupport.idleUntil(() -> text(b, R.id.dateTV).equals(last.format(DateTimeFormatter.ofPattern("yyyy年MM月")))
				&& (lastUnused + "|" + lastUsed).equals(texts(b, R.id.stayCheckTV, R.id.alreadyCheckTV)), 5000);
	}

	/** Order3Adapter: the type label, and the status label, colour and line of each status. */
	@Test
	public void orderRowLabels() {
		// A bare Activity serves only as the context for the adapter and its colours.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<Order3SM> list = new ArrayList<>();
		// Types 0 and 31 both read 线上预订, as typeLabel gives for any type but 1, 2 and 3.
		String[] types = {"1", "2", "3", "0", "31"};
		String[] typeLabels = {"代客订场", "长定订单", "免费订场", "线上预订", "线上预订"};
		for (int i = 0; i < 5; i++) {
			Order3SM sm = new Order3SM();
			sm.orderType = types[i];
			// Row i gets status i, so the five rows cover statuses 0 to 4 in the same order as
			// labels, colours and lines.
			sm.status = String.valueOf(i);
			list.add(sm);
		}
		Order3Adapter<Order3SM> adapter = new Order3Adapter<>(a, list);
		String[] labels = {"未付款", "未消费", "已完成", "已撤销", "处理中"};
		int[] colours = {R.color.red, R.color.pro_green, R.color.tv_orange2, R.color.tv_gray, R.color.red};
		int[] lines = {R.drawable.rect_line_red, R.drawable.rect_line_green, R.drawable.rect_line_orange, R.drawable.rect_line_gray, R.drawable.rect_line_red};
		for (int i = 0; i < 5; i++) {
			// With a null convertView each row is inflated fresh; the FrameLayout is only the
			// parent argument.
			View v = adapter.getView(i, null, new android.widget.FrameLayout(a));
			assertEquals(typeLabels[i], ((TextView) v.findViewById(R.id.orderTypeTV)).getText().toString());
			TextView st = v.findViewById(R.id.statusTV);
			assertEquals(labels[i], st.getText().toString());
			assertEquals(ContextCompat.getColor(a, colours[i]), st.getCurrentTextColor());
			// The line's background is matched by the drawable resource it was created from, read
			// through the Robolectric shadow.
			assertEquals(lines[i], shadowOf(v.findViewById(R.id.lineView).getBackground()).getCreatedFromResId());
		}
	}

	/** The detail's actions: unused → confirm (+ cancel for a desk booking); used desk/free → cancel; others none. */
	@Test
	public void detailActionsFollowStatusAndType() {
		TestSupport.launchLoggedIn("admin", "123456");
		Set<String> seen = new HashSet<>();
		// Each order of stadium 1001 is a candidate, but only the first one of each status/type
		// pair opens a detail.
		for (JSONObject o : orders(o -> true)) {
			String st = o.getString("status");
			String type = o.getString("orderType");
			if (!seen.add(st + type)) {
				continue;
			}
			// The detail gets only the order id in the orderId extra; the wait below lets it fill
			// in the rest from the server.
			Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderId", o.getString("id"));
			OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class, i).setup().get();
			TestSupport.idleUntil(() -> !text(d, R.id.statusTV).isEmpty() && !text(d, R.id.normalUIDTV).isEmpty(), 5000);
			// For example status 1 with type 3 expects confirm, status 2 with type 3 expects
			// cancel, and status 2 with type 2 expects an empty string.
			String expected = st.equals("1") ? (type.equals("1") ? "confirm cancel" : "confirm")
					: st.equals("2") && (type.equals("1") || type.equals("3")) ? "cancel" : "";
			// The message st/type names the pair that failed.
			assertEquals(st + "/" + type, expected, actions(d));
			assertEquals(statusLabel(st), text(d, R.id.statusTV));
		}
		// At least 12 distinct status/type pairs must have been opened, so the orders table has to
		// hold that many.
		assertTrue(seen.size() >= 12);
	}

	// ---- helpers ----

	private static <T extends Activity> ActivityController<T> open(int drawerItem, Class<T> cls) {
		// Launches MainActivity logged in as admin, taps the drawer item and returns the
		// controller of the activity that starts, once its list holds more than the header.
		ActivityController<MainActivity> main = TestSupport.launchLoggedIn("admin", "123456");
		TestSupport.drawerItem(main.get(), drawerItem).performClick();
		// Main is paused and stopped, the way a switch to the new screen would leave it.
		main.pause().stop();
		ActivityController<T> c = TestSupport.next(main.get(), cls);
		ListView l = c.get().findViewById(R.id.orderListView);
		TestSupport.idleUntil(() -> l.getCount() > 1, 5000);
		return c;
	}

	/**
	 * Rows of the server's orders table for stadium 1001 that pass p, sorted newest createTime
	 * first, with equal times ordered by higher numeric id, so ids 9220 and 9219 at the same time
	 * give 9220 first.
	 */
	private static List<JSONObject> orders(Predicate<JSONObject> p) {
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject o : TestSupport.server().state().table("orders")) {
			if ("1001".equals(o.getString("stadiumId")) && p.test(o)) {
				r.add(o);
			}
		}
		r.sort((x, y) -> y.getString("createTime").compareTo(x.getString("createTime")) != 0
				? y.getString("createTime").compareTo(x.getString("createTime")) : Long.compare(y.getLongValue("id"), x.getLongValue("id")));
		return r;
	}

	/**
	 * Deduction rows for stadium 1001 that pass p, kept in table order since callers compare
	 * counts or sets.
	 */
	private static List<JSONObject> deductions(Predicate<JSONObject> p) {
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject o : TestSupport.server().state().table("deductions")) {
			if ("1001".equals(o.getString("stadiumId")) && p.test(o)) {
				r.add(o);
			}
		}
		return r;
	}

	/**
	 * Returns the server's own row, so the puts made by the tests show up in what later reloads
	 * return.
	 */
	private static JSONObject order(String id) {
		return TestSupport.server().state().find("orders", "id", id);
	}

	private static String typeLabel(String t) {
		// Types 1, 2 and 3 have their own labels; any other, such as 0 or 31, reads 线上预订.
		return t.equals("1") ? "代客订场" : t.equals("2") ? "长定订单" : t.equals("3") ? "免费订场" : "线上预订";
	}

	private static String statusLabel(String s) {
		// Status digits 0 to 4 index the labels; a value outside that range throws.
		return new String[]{"未付款", "未消费", "已完成", "已撤销", "处理中"}[Integer.parseInt(s)];
	}

	private static Order3SM row(ListView l, int i) {
		// Data row i sits at adapter position i + 1, past the header at position 0.
		return (Order3SM) l.getItemAtPosition(i + 1);
	}

	/** The row ids (orderId / deductId) in list order. */
	private static List<String> rowIds(ListView l) {
		List<String> r = new ArrayList<>();
		// Starts at 1 to skip the header; an item that is neither an Order3SM nor an
		// OrderDeductionsSM fails the cast.
		for (int i = 1; i < l.getCount(); i++) {
			Object x = l.getItemAtPosition(i);
			r.add(x instanceof Order3SM ? ((Order3SM) x).orderId : ((OrderDeductionsSM) x).deductId);
		}
		return r;
	}

	private static Set<String> ids(ListView l) {
		// A set drops order and duplicates, so comparisons with it check membership only.
		return new HashSet<>(rowIds(l));
	}

	private static Set<String> idsOf(List<JSONObject> rows) {
		Set<String> r = new HashSet<>();
		rows.forEach(o -> r.add(o.getString("id")));
		return r;
	}

	private static String pending(ListView l) {
		// Scans rows from the top against the server's deductions; appStatus 0 marks a request
		// still awaiting a decision.
		for (String id : rowIds(l)) {
			if ("0".equals(TestSupport.server().state().find("deductions", "deductId", id).getString("appStatus"))) {
				return id;
			}
		}
		// Reached when every loaded row is already decided.
		throw new AssertionError("no pending request");
	}

	/** A text of row i (0 = first data row), as the list draws it. */
	private static String text(ListView l, int i, int id) {
		// Asks the adapter for a freshly built view at i + 1 instead of a child of the list, so
		// rows scrolled out of view can be read as well.
		View v = l.getAdapter().getView(i + 1, null, l);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String texts(Activity a, int... ids) {
		List<String> r = new ArrayList<>();
		for (int id : ids) {
			r.add(text(a, id));
		}
		// Two ids showing 3 and 5 give 3|5, the form the tests compare against.
		return String.join("|", r);
	}

	private static String actions(OrderDetailActivity d) {
		// A hidden handll means no action, whatever the visibility of its buttons.
		if (d.findViewById(R.id.handll).getVisibility() != View.VISIBLE) {
			return "";
		}
		String r = (d.findViewById(R.id.confirmTV).getVisibility() == View.VISIBLE ? "confirm " : "")
				+ (d.findViewById(R.id.cancleTV).getVisibility() == View.VISIBLE ? "cancel" : "");
		// trim drops the trailing space when only confirm is visible, giving confirm.
		return r.trim();
	}

	/** Scrolls the row with this id into view, taps it and builds the screen it opens. */
	private static <T extends Activity> T tapRow(Activity list, ListView l, String id, Class<T> cls) {
		// Adds 1 for the header; an id not in the list gives indexOf -1 and so position 0, the
		// header.
		int pos = rowIds(l).indexOf(id) + 1;
		l.setSelection(pos);
		// Idling the main looper lets the list lay out after setSelection, so the selected row has
		// a child view.
		shadowOf(Looper.getMainLooper()).idle();
		// ListView holds children only for visible rows, so the child index is the position minus
		// the first visible position.
		View v = l.getChildAt(pos - l.getFirstVisiblePosition());
		l.performItemClick(v, pos, l.getItemIdAtPosition(pos));
		ActivityController<T> c = TestSupport.next(list, cls);
		T a = c.get();
		// Returns once the detail has filled in status and nickname.
		TestSupport.idleUntil(() -> !text(a, R.id.statusTV).isEmpty() && !text(a, R.id.nicknameTV).isEmpty(), 5000);
		return a;
	}

	/** A finger drag over the list: dy > 0 pulls down from near the top, dy < 0 pushes up from near the bottom. */
	private static void tap(ListView l, float y) {
		// A down and an up at the same point, 50 ms apart at the list's horizontal centre, make a
		// tap; the looper then runs 500 ms of posted work so any click handling happens.
		long t = SystemClock.uptimeMillis();
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, l.getWidth() / 2f, y, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, l.getWidth() / 2f, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** Pushes up at the end until the server has refused the next page (the account is off meanwhile). */
	private static void pullUpRefused(ListView l) {
		// With the admin disabled on the server the page request is refused, which the loop
		// detects by the 请先登录 toast; the toast record is reset first so an older one cannot end
		// the loop at once.
		JSONObject admin = TestSupport.server().state().find("users", "loginname", "admin");
		admin.put("enabled", false);
		ShadowToast.reset();
		pushUpUntil(l, () -> ShadowToast.showedToast("请先登录"));
		// Turned back on so the next pull up can load the page.
		admin.put("enabled", true);
	}

	/** Pushes up as a person does until the list grows past the count it had (a page was appended). */
	private static void pullUpAtEnd(ListView l, int count) {
		pushUpUntil(l, () -> l.getCount() > count);
	}

	private static void pushUpUntil(ListView l, BooleanSupplier done) {
		// At most 30 upward drags of 250 px, idling the main looper after each; idleUntil then
		// waits for done with the usual 5000 limit.
		for (int k = 0; k < 30 && !done.getAsBoolean(); k++) {
			TestSupport.drag(l, -250, 0);
			shadowOf(Looper.getMainLooper()).idle();
		}
		TestSupport.idleUntil(done, 5000);
	}
}
