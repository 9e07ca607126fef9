/*
 * These tests drive the venue app's admin screens end to end under Robolectric against a fake
 * server whose tables the tests edit directly. They cover business-data charts, voucher check-in
 * by camera decode or typed code, booking confirmation and course sign-in. Each test logs in
 * through TestSupport, reaches a screen from the main drawer, pokes views, then waits with
 * idleUntil for asynchronous results to reach text views, toasts or dialogs. The helpers build on
 * each other: openScanner feeds openInput, which feeds typeBooking. The order helper returns
 * server rows that a test mutates before the app queries them. Toasts are reset before each decode
 * and after each match, so each expectation sees only the newest message.
 */
package com.ixtaro.tennis.ground.courses;

import static com.ixtaro.tennis.ground.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.TestSupport;
import com.ixtaro.tennis.ground.activity.BusinessDataActivity;
import com.ixtaro.tennis.ground.activity.MainActivity;
import com.ixtaro.tennis.ground.activity.OrderConfirmActivity;
import com.ixtaro.tennis.ground.activity.ScanQRcodeActivity;
import com.ixtaro.tennis.ground.activity.sign.CourseInputNumActivity;
import com.ixtaro.tennis.ground.activity.sign.CourseQRCodeActivity;
import com.ixtaro.tennis.ground.activity.sign.CourseSignActivity;
import com.ixtaro.tennis.ground.activity.sign.CourseSignInfoActivity;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Issue 10: business data, voucher check-in by QR code or number, booking check-in, course sign-in. */
@RunWith(RobolectricTestRunner.class)
public class CoursesTest {
	/**
	 * Fixture payloads the fake server resolves in four ways: a course voucher, a booking of this
	 * stadium, a booking of another stadium, and a voucher of an unsupported type.
	 */
	private static final String COURSE_QR = "http://qr.stadium.example/v?uuid=7f3c2a90-51d4-4e0b-9c61-0a5e8b2d4c17";
	private static final String OWN_BOOKING_QR = "http://qr.stadium.example/v?uuid=b81e4d52-0c7a-4f93-a2d8-6e1f9c3b5a20";
	private static final String OTHER_BOOKING_QR = "http://qr.stadium.example/v?uuid=3d9a6b1e-8f20-47c5-b3e4-92c0d7a1f658";
	private static final String OTHER_TYPE_QR = "http://qr.stadium.example/v?uuid=e5047c8b-2a6d-4b19-8f3e-c71d0a9b2e43";

	@Test
	public void businessDataShowsTheMonthAndItsCharts() throws Exception {
		ActivityController<MainActivity> main = TestSupport.launchLoggedIn("admin", "123456");
		// only this seed's booking 9301 (3 hours) in the month, with a larger amount
		TestSupport.server().state().table("orders").removeIf(o -> !o.getString("id").startsWith("93"));
		// The month total shown must be the sum of all sons of the booking, so raising this son to
		// 1280 yields 1,360 together with the rest of the seed.
		order("9301").getJSONArray("sons").getJSONObject(0).put("expense", "1280.00");
		BusinessDataActivity screen = open(main, R.id.itemll4, BusinessDataActivity.class);
		TextView hours = screen.findViewById(R.id.monHoursTV);
		// The figures arrive asynchronously; waiting for the hours field bounds the wait at 5000
		// ms before the other fields are read.
		idleUntil(() -> "3".equals(hours.getText().toString()), 5000);
		assertEquals("1,360", text(screen, R.id.monOrderExpenseCountTV));
		assertEquals(new SimpleDateFormat("yyyy年MM月").format(new Date()), text(screen, R.id.dateTV));
		LineChart orders = screen.findViewById(R.id.lineChart), amount = screen.findViewById(R.id.lineChart2);
		// Chart entries are indexed from zero by day of month, so day 15 is index 14.
		int today = LocalDate.now().getDayOfMonth() - 1;
		// The chart has one entry per day of the current month, for example 30 in April.
		assertEquals(LocalDate.now().lengthOfMonth(), orders.getData().size());
		assertEquals(1f, orders.getData().get(today).getY(), 0f);
		assertEquals(1360f, amount.getData().get(today).getY(), 0f);
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(day + "\n订单：1", tapPoint(orders, today));
		assertEquals(day + "\n金额：1,360", tapPoint(amount, today));

		// a month years back has no orders
		screen.findViewById(R.id.datell).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		NumberPicker year = TestSupport.views(picker.getWindow().getDecorView(), NumberPicker.class).get(0);
		// Only the first NumberPicker, the year, is changed, to a year far enough back to hold no
		// seeded orders.
		year.setValue(Calendar.getInstance().get(Calendar.YEAR) - 5);
		click(picker.getWindow().getDecorView(), "确定");
		idleUntil(() -> "0".equals(hours.getText().toString()), 5000);
		assertTrue(text(screen, R.id.dateTV).startsWith((Calendar.getInstance().get(Calendar.YEAR) - 5) + "年"));
		// A month without orders leaves both charts with no data at all, not zero-valued entries.
		assertNull(orders.getData());
		assertNull(amount.getData());
	}

	@Test
	public void scanningAVoucher() {
		ActivityController<MainActivity> main = TestSupport.launchLoggedIn("admin", "123456");
		// refusing the camera
		TestSupport.drawerItem(main.get(), R.id.itemllqr).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(TestSupport.views(ask.getWindow().getDecorView(), TextView.class).stream()
				.anyMatch(v -> "扫码验券需要获取您的相机权限，是否开启？".equals(v.getText().toString())));
		click(ask.getWindow().getDecorView(), "取消");
		assertEquals("没有获取到 相机权限 无法完成扫码验券功能，请去手机设置页面给予权限。", ShadowToast.getTextOfLatestToast());
		// A null next activity proves the scanner was not started after the refusal.
		assertNull(shadowOf(main.get()).getNextStartedActivity());

		ScanQRcodeActivity scan = openScanner(main, true);
		decode(scan, COURSE_QR);
		idleUntil(scan::isFinishing, 5000);
		CourseQRCodeActivity done = TestSupport.next(scan, CourseQRCodeActivity.class).get();
		assertEquals("青少年网球启蒙班", text(done, R.id.nameTV));
		// The seed already has two check-ins on this course voucher, so this one is the third.
		assertEquals("第 3 次验证", text(done, R.id.numTV));

		// The camera permission was granted on the shadow application above, so no prompt is
		// answered this time.
		scan = openScanner(main, false);
		decode(scan, COURSE_QR);
		// Re-scanning the voucher just checked in is refused by the interval rule.
		toast("当前课程验劵间隔较短，请稍候再尝试验证");
		decode(scan, OTHER_BOOKING_QR);
		toast("请出示当前场馆二维码");
		decode(scan, OTHER_TYPE_QR);
		toast("暂不支持该类型");
		order("9301").put("status", "3"); // a cancelled booking of this stadium
		decode(scan, OWN_BOOKING_QR);
		toast("当前订单状态不支持验券");
		// Restoring status 1 makes the same booking eligible, so the scan now opens the
		// confirmation screen.
		order("9301").put("status", "1");
		decode(scan, OWN_BOOKING_QR);
		idleUntil(scan::isFinishing, 5000);
		OrderConfirmActivity confirm = TestSupport.next(scan, OrderConfirmActivity.class).get();
		assertEquals("城南网球中心", text(confirm, R.id.tb_ctv));
	}

	@Test
	public void aScannedVoucherMustBeAnHttpAddressWithAUuid() {
		ScanQRcodeActivity scan = openScanner(TestSupport.launchLoggedIn("admin", "123456"), true);
		for (String bad : new String[]{"https://qr.stadium.example/v?uuid=7f3c2a90-51d4-4e0b-9c61-0a5e8b2d4c17",
				"http://qr.stadium.example/v?code=K3T9QX", "http://qr.stadium.example/v?uuid=", "K3T9QX", null}) {
			// Without the reset, a toast from the previous iteration could satisfy the assertion.
			ShadowToast.reset();
			decode(scan, bad);
			// The bad input is the assertion message, so a failure names the input that slipped
			// through.
			assertEquals(bad, "扫描失败，二维码格式有误", ShadowToast.getTextOfLatestToast());
		}
		// A well-formed address whose uuid is not in the seed passes the format check and fails
		// only at lookup.
		decode(scan, "http://qr.stadium.example/v?uuid=00000000-dead-beef-0000-000000000000");
		toast("无效的二维码");
		assertFalse(scan.isFinishing());
	}

	@Test
	public void typingAVoucherCode() {
		CourseInputNumActivity input = openInput(TestSupport.launchLoggedIn("admin", "123456"));
		EditText code = input.findViewById(R.id.numET);
		code.setText("K3T9Q");
		// The five-character code is submitted with the title-bar button; the later codes are
		// looked up on setText alone, with no button press.
		input.findViewById(R.id.tb_rtv).performClick();
		toast("验证码不存在，请核对后重新输入");
		code.setText("ZZZZZZ");
		toast("验证码不存在，请核对后重新输入");
		code.setText("J2M7WP");
		// This code belongs to a booking of another stadium, so it gets the same refusal as the
		// other-stadium QR.
		toast("请出示当前场馆二维码");
		order("9301").put("status", "3"); // a cancelled booking of this stadium
		code.setText("F8Q2ZD");
		toast("当前订单状态不支持验券");
		code.setText("K3T9QX");
		idleUntil(input::isFinishing, 5000);
		assertEquals("第 3 次验证", text(TestSupport.next(input, CourseQRCodeActivity.class).get(), R.id.numTV));
	}

	/**
	 * Moving every son of the booking into the current hour keeps it inside the check-in window,
	 * so no confirmation dialog appears.
	 */
	@Test
	public void checkingInABooking() {
		ActivityController<MainActivity> main = TestSupport.launchLoggedIn("admin", "123456");
		int hour = LocalTime.now().getHour();
		for (Object son : order("9301").getJSONArray("sons")) {
			((JSONObject) son).put("startHour", hour);
			((JSONObject) son).put("endHour", hour + 1);
		}
		OrderConfirmActivity screen = typeBooking(main);
		// The booking has two sons, and each shows as its own row.
		List<View> rows = confirmRows(screen, 2);
		View first = rows.get(0);
		assertEquals(String.format("%02d:00", hour), text(first, R.id.startTV));
		assertEquals("1号场", text(first, R.id.fieldTV));
		assertEquals("1小时", text(first, R.id.durationTV));
		// The row joins the name and the phone number with two spaces.
		assertEquals("周先生  13700000001", text(first, R.id.nameTV));
		assertEquals("¥160.00", text(first, R.id.priceTV));
		assertEquals("待核销", text(first, R.id.statusTV));
		first.findViewById(R.id.confirmBtn).performClick();
		// Success shows as an AppCompat AlertDialog with this title; isShowing is checked because
		// the shown-dialogs list also keeps dismissed ones.
		idleUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof androidx.appcompat.app.AlertDialog
				&& d.isShowing() && "核销成功".equals(title(d))), 5000);
		idleUntil(() -> "已核销".equals(text(confirmRows(screen, 2).get(0), R.id.statusTV)), 5000);
		// A checked-in row hides its button, while the second son stays pending.
		assertEquals(View.GONE, confirmRows(screen, 2).get(0).findViewById(R.id.confirmBtn).getVisibility());
		assertEquals("待核销", text(confirmRows(screen, 2).get(1), R.id.statusTV));
	}

	@Test
	public void aBookingPastItsEndAndHalfAnHourAsksFirst() {
		ActivityController<MainActivity> main = TestSupport.launchLoggedIn("admin", "123456");
		// Dating the booking yesterday puts it past its end plus half an hour, so confirming asks
		// first.
		order("9301").put("date", LocalDate.now().minusDays(1).toString());
		OrderConfirmActivity screen = typeBooking(main);
		confirmRows(screen, 2).get(1).findViewById(R.id.confirmBtn).performClick();
		assertEquals("当前订单不在验证范围内，请选择是否继续校验", TestSupport.dialogMessage());
		TestSupport.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		// Choosing the negative button must leave the son's status on the server at 1.
		assertEquals("1", order("9301").getJSONArray("sons").getJSONObject(1).getString("status"));
		confirmRows(screen, 2).get(1).findViewById(R.id.confirmBtn).performClick();
		TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		idleUntil(() -> "已核销".equals(text(confirmRows(screen, 2).get(1), R.id.statusTV)), 5000);
	}

	@Test
	public void courseListFiltersAsTyped() {
		CourseSignActivity list = open(TestSupport.launchLoggedIn("admin", "123456"), R.id.itemll8, CourseSignActivity.class);
		ListView courses = list.findViewById(R.id.orderListView);
		// Three courses are seeded; the wait covers the asynchronous load.
		idleUntil(() -> courseNames(courses).size() == 3, 5000);
		assertEquals(List.of("青少年网球启蒙班", "成人网球提高班", "周末网球体验课"), courseNames(courses));
		((EditText) list.findViewById(R.id.contentET)).setText("提高");
		idleUntil(() -> courseNames(courses).size() == 1, 5000);
		TextView name = rows(courses).get(0).findViewById(R.id.courseNameTV);
		Spanned spanned = (Spanned) name.getText();
		// The matched part of the name is marked with a ForegroundColorSpan; only the first span
		// is checked.
		ForegroundColorSpan green = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class)[0];
		assertEquals("提高", spanned.subSequence(spanned.getSpanStart(green), spanned.getSpanEnd(green)).toString());
		// The span colour is an opaque ARGB green.
		assertEquals(0xff45b649, green.getForegroundColor());
		// The click passes adapter position 1 together with the first non-header row view.
		courses.performItemClick(rows(courses).get(0), 1, courses.getItemIdAtPosition(1));
		CourseSignInfoActivity info = TestSupport.next(list, CourseSignInfoActivity.class).get();
		idleUntil(() -> "成人网球提高班".equals(text(info, R.id.courseNameTV)), 5000);
	}

	@Test
	public void signingMembersIn() {
		CourseSignInfoActivity info = openCourse501(TestSupport.launchLoggedIn("admin", "123456"));
		// Nobody is signed in for today when the course opens.
		assertEquals("已签到 0 人", text(info, R.id.signTV));
		assertEquals(LocalDate.now().toString(), text(info, R.id.dateTV));
		View li = member(info, "李华");
		assertEquals("13900000003", text(li, R.id.phoneTV));
		// The count reads lessons used over lessons bought.
		assertEquals("0/12", text(li, R.id.countTV));
		li.findViewById(R.id.signTV).performClick();
		idleUntil(() -> "1/12".equals(text(member(info, "李华"), R.id.countTV)), 5000);
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已签到 1 人", text(info, R.id.signTV));
		assertEquals("已签到", text(member(info, "李华"), R.id.signTV));
		// After today's sign-in the button is disabled, so a second sign-in on the same day cannot
		// be made.
		assertFalse(member(info, "李华").findViewById(R.id.signTV).isEnabled());

		// 补签 in 2019 for 王小明: 3 sign-ins, the first now in 2019
		member(info, "王小明").findViewById(R.id.busignTV).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		// The first NumberPicker is the year; setting it to 2019 dates the make-up sign-in outside
		// today.
		TestSupport.views(picker.getWindow().getDecorView(), NumberPicker.class).get(0).setValue(2019);
		click(picker.getWindow().getDecorView(), "确定");
		assertTrue(TestSupport.dialogMessage().startsWith("是否补签2019-"));
		TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		// Two seeded sign-ins plus the make-up one give 3 of 20, while today's tally stays at one
		// and the sign button stays enabled.
		idleUntil(() -> "3/20".equals(text(member(info, "王小明"), R.id.countTV)), 5000);
		assertEquals("已签到 1 人", text(info, R.id.signTV));
		assertTrue(member(info, "王小明").findViewById(R.id.signTV).isEnabled());
		member(info, "王小明").findViewById(R.id.userll).performClick();
		idleUntil(() -> member(info, "王小明").findViewById(R.id.expandll).getVisibility() == View.VISIBLE, 5000);
		List<View> records = rows(member(info, "王小明").findViewById(R.id.listview));
		// Records are listed oldest first, so the 2019 make-up is number 1.
		assertEquals("第1次", text(records.get(0), R.id.timesTV));
		assertTrue(text(records.get(0), R.id.dateTV).startsWith("2019-"));
		records.get(0).findViewById(R.id.cancelTV).performClick();
		assertEquals("是否撤销该签到记录", TestSupport.dialogMessage());
		TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		// Revoking one record takes the count from 3 back to 2.
		idleUntil(() -> "2/20".equals(text(member(info, "王小明"), R.id.countTV)), 5000);
		assertEquals("撤销成功", ShadowToast.getTextOfLatestToast());
		assertEquals("签到记录 (2/20)", text(member(info, "王小明"), R.id.signRecordTV));

		((EditText) info.findViewById(R.id.contentET)).setText("13900000003");
		// The search matches members by phone number as well as by name.
		idleUntil(() -> rows(info.findViewById(R.id.mylistview)).size() == 1, 5000);
		assertEquals("李华", text(rows(info.findViewById(R.id.mylistview)).get(0), R.id.nameTV));
		// a member without a name is found by the nickname shown
		((EditText) info.findViewById(R.id.contentET)).setText("球球");
		idleUntil(() -> rows(info.findViewById(R.id.mylistview)).size() == 1, 5000);
		assertEquals("球球妈妈", text(rows(info.findViewById(R.id.mylistview)).get(0), R.id.nameTV));
	}

	/**
	 * A QR check-in counts as a sign-in for today, a member whose lessons are used up cannot sign,
	 * and revoking today's record clears today's tally.
	 */
	@Test
	public void signInCountsKeepToTheClassesAndToday() {
		ActivityController<MainActivity> main = TestSupport.launchLoggedIn("admin", "123456");
		// a QR check-in of 王小明 (2 of 20 so far) is a sign-in of today
		CourseInputNumActivity input = openInput(main);
		((EditText) input.findViewById(R.id.numET)).setText("K3T9QX");
		idleUntil(input::isFinishing, 5000);
		CourseSignInfoActivity info = openCourse501(main);
		// The voucher check-in just made is counted here as a sign-in for today.
		assertEquals("已签到 1 人", text(info, R.id.signTV));
		assertEquals("3/20", text(member(info, "王小明"), R.id.countTV));
		assertEquals("已签到", text(member(info, "王小明"), R.id.signTV));

		// This member has used both bought lessons, so make-up is disabled and signing only shows
		// a toast, leaving the count unchanged.
		View full = member(info, "球球妈妈");
		assertEquals("2/2", text(full, R.id.countTV));
		assertFalse(full.findViewById(R.id.busignTV).isEnabled());
		full.findViewById(R.id.signTV).performClick();
		toast("该学员课时已用完（共2节）");
		assertEquals("2/2", text(member(info, "球球妈妈"), R.id.countTV));

		// revoking today's record: not signed in today any more
		member(info, "王小明").findViewById(R.id.userll).performClick();
		// The member's three records are two earlier ones plus today's QR check-in, listed last.
		idleUntil(() -> rows(member(info, "王小明").findViewById(R.id.listview)).size() == 3, 5000);
		// Index 2 is today's record because records are listed oldest first.
		rows(member(info, "王小明").findViewById(R.id.listview)).get(2).findViewById(R.id.cancelTV).performClick();
		TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		idleUntil(() -> "已签到 0 人".equals(text(info, R.id.signTV)), 5000);
		assertEquals("2/20", text(member(info, "王小明"), R.id.countTV));
		assertTrue(member(info, "王小明").findViewById(R.id.signTV).isEnabled());
	}

	// --- helpers ---

	private static JSONObject order(String id) {
		// The returned object is the server's own row, so a put here changes what the app's next
		// request sees.
		return TestSupport.server().state().find("orders", "id", id);
	}

	/**
	 * Taps the drawer item, then returns the activity that the tap started.
	 */
	private static <T extends Activity> T open(ActivityController<MainActivity> main, int item, Class<T> cls) {
		TestSupport.drawerItem(main.get(), item).performClick();
		return TestSupport.next(main.get(), cls).get();
	}

	/**
	 * When ask is true, the camera permission is granted on the shadow application before the
	 * prompt is confirmed; when false, the caller relies on an earlier grant and no prompt is
	 * answered.
	 */
	private static ScanQRcodeActivity openScanner(ActivityController<MainActivity> main, boolean ask) {
		TestSupport.drawerItem(main.get(), R.id.itemllqr).performClick();
		if (ask) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
			click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		}
		return TestSupport.next(main.get(), ScanQRcodeActivity.class).get();
	}

	private static CourseInputNumActivity openInput(ActivityController<MainActivity> main) {
		ScanQRcodeActivity scan = openScanner(main, true);
		// The flashIV button finishes the scanner and starts the code-entry screen, which is why
		// the scanner is checked as finishing.
		scan.findViewById(R.id.flashIV).performClick();
		assertTrue(scan.isFinishing());
		return TestSupport.next(scan, CourseInputNumActivity.class).get();
	}

	/**
	 * F8Q2ZD is the typed code of booking 9301 in these tests; a valid code leads straight to the
	 * confirmation screen.
	 */
	private static OrderConfirmActivity typeBooking(ActivityController<MainActivity> main) {
		CourseInputNumActivity input = openInput(main);
		((EditText) input.findViewById(R.id.numET)).setText("F8Q2ZD");
		idleUntil(input::isFinishing, 5000);
		return TestSupport.next(input, OrderConfirmActivity.class).get();
	}

	/**
	 * Opens the first course in the list and waits until its members, including one known member,
	 * are shown.
	 */
	private static CourseSignInfoActivity openCourse501(ActivityController<MainActivity> main) {
		CourseSignActivity list = open(main, R.id.itemll8, CourseSignActivity.class);
		ListView courses = list.findViewById(R.id.orderListView);
		idleUntil(() -> rows(courses).size() == 3, 5000);
		courses.performItemClick(rows(courses).get(0), 1, courses.getItemIdAtPosition(1));
		CourseSignInfoActivity info = TestSupport.next(list, CourseSignInfoActivity.class).get();
		idleUntil(() -> member(info, "李华") != null, 5000);
		return info;
	}

	private static void decode(ScanQRcodeActivity scan, String text) {
		// Calling decoded on the CaptureFragment stands in for a camera read; the reset beforehand
		// keeps earlier toasts out of the next check.
		ShadowToast.reset();
		((CaptureFragment) scan.getSupportFragmentManager().findFragmentById(R.id.fl_my_container)).decoded(text);
	}

	private static void toast(String expected) {
		// Fails after 5000 ms if the expected toast never shows; the reset afterwards stops the
		// next expectation from matching this toast.
		idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 5000);
		ShadowToast.reset();
	}

	/** Rows of a list (its own row views, not headers). */
	private static List<View> rows(ListView list) {
		// Only children currently laid out are visited; each child's adapter position is the first
		// visible position plus its index.
		List<View> r = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			int pos = list.getFirstVisiblePosition() + i;
			// Header and footer positions are skipped; with one header and first visible position
			// 0, child 0 is dropped and the following children are kept.
			if (pos >= list.getHeaderViewsCount() && pos < list.getCount() - list.getFooterViewsCount()) {
				r.add(list.getChildAt(i));
			}
		}
		return r;
	}

	private static List<String> courseNames(ListView list) {
		List<String> names = new ArrayList<>();
		for (View row : rows(list)) {
			names.add(text(row, R.id.courseNameTV));
		}
		return names;
	}

	private static List<View> confirmRows(OrderConfirmActivity screen, int n) {
		ListView list = screen.findViewById(R.id.orderListView);
		// Waits until exactly n rows show, then reads them again so the caller gets the latest
		// views.
		idleUntil(() -> rows(list).size() == n, 5000);
		return rows(list);
	}

	private static View member(CourseSignInfoActivity info, String name) {
		for (View row : rows(info.findViewById(R.id.mylistview))) {
			if (name.equals(text(row, R.id.nameTV))) {
				return row;
			}
		}
		// Returns null when no shown row has that name; openCourse501 waits on this to detect that
		// the members have loaded.
		return null;
	}

	/** Taps the chart at the point and returns what its marker then shows. */
	private static String tapPoint(LineChart chart, int index) throws Exception {
		// A fixed 1000 by 600 layout makes the tap coordinate computable.
		chart.layout(0, 0, 1000, 600);
		// The x position assumes 24 dp of inset on each side with points spread evenly; with 31
		// points, index 14 and density 1 it is 24 + 14/30 × 952, about 468.
		float x = 24 * chart.getResources().getDisplayMetrics().density
				+ index / (float) (chart.getData().size() - 1) * (1000 - 48 * chart.getResources().getDisplayMetrics().density);
		// Drawing once onto an offscreen bitmap renders the chart before it is tapped.
		chart.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1000, 600, android.graphics.Bitmap.Config.ARGB_8888)));
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same instant and place form a tap halfway down the chart.
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 300, 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 300, 0));
		// The marker is read through reflection on LineChart's declared field named marker, and
		// its tvContent text is returned.
		Field f = LineChart.class.getDeclaredField("marker");
		f.setAccessible(true);
		return ((TextView) ((MarkerView) f.get(chart)).findViewById(R.id.tvContent)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String title(Dialog d) {
		// Reads the title through AppCompat's alertTitle id, so it works only for AppCompat alert
		// dialogs.
		return ((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
	}

	/**
	 * Clicks the first TextView under root whose text equals the label, then calls idleUntil with
	 * a condition that is already true before returning.
	 */
	private static void click(View root, String label) {
		for (TextView v : TestSupport.views(root, TextView.class)) {
			if (label.equals(v.getText().toString())) {
				v.performClick();
				TestSupport.idleUntil(() -> true, 0);
				return;
			}
		}
		// No TextView with the label fails the test with the missing label in the message.
		throw new AssertionError("no " + label);
	}
}
