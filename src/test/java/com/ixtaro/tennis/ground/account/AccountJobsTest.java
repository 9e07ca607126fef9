/*
 * Drives the account screens end to end under Robolectric against the stub server reached through
 * TestSupport. It covers logging in, the forgotten-password steps, changing the password, settings
 * and logging out, session renewal when the app starts again, and the support call. Each test
 * starts from TestSupport.launch or launchLoggedIn and walks from screen to screen by clicking
 * views and taking the next started activity. It then checks toasts, dialog texts, view
 * visibility, the App singleton's user state and the rows in the server's state. Checks that
 * follow a server request poll with TestSupport.idleUntil, while refusals the screen makes on its
 * own are read from the latest toast at once.
 */
package com.ixtaro.tennis.ground.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.ground.App;
import com.ixtaro.tennis.ground.AppContext;
import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.TestSupport;
import com.ixtaro.tennis.ground.activity.MainActivity;
import com.ixtaro.tennis.ground.activity.WebActivity;
import com.ixtaro.tennis.ground.activity.config.AboutAppActivity;
import com.ixtaro.tennis.ground.activity.config.AccountManageActivity;
import com.ixtaro.tennis.ground.activity.config.ChangePWD2Activity;
import com.ixtaro.tennis.ground.activity.config.ForgetPWDActivity;
import com.ixtaro.tennis.ground.activity.config.LoginActivity2;
import com.ixtaro.tennis.ground.activity.config.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Timer;
import java.util.TimerTask;

/** Issue 5: log in, forgotten password, password change, settings and log out, session renewal, support call. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Test
	public void logIn() {
		ActivityController<MainActivity> main = TestSupport.launch();
		ActivityController<LoginActivity2> login = TestSupport.openLogin(main);
		assertEquals("", text(login.get(), R.id.pet_account));
		// tick is true so the agreement box gets ticked, and the 10 s wait below only ends once a
		// successful login closes the screen.
		submitLogin(login.get(), "admin", "123456", true);
		TestSupport.idleUntil(login.get()::isFinishing, 10000);
		assertTrue(ShadowToast.showedToast("登录成功"));
		// The login screen is taken down and the main screen restarted and resumed, so the drawer
		// and grid are filled from the user that was just stored.
		login.pause().stop().destroy();
		main.restart().resume();
		MainActivity m = main.get();
		assertEquals("城南网球中心", text(TestSupport.drawerItem(m, R.id.stadiumTV)));
		assertEquals("场馆管理员", text(TestSupport.drawerItem(m, R.id.roleTV)));
		assertEquals("admin", text(TestSupport.drawerItem(m, R.id.nameTV)));
		// The court grid fills after its own request, so the check waits until at least one row
		// has been added.
		TestSupport.idleUntil(() -> ((LinearLayout) m.findViewById(R.id.groundFiledLayout)).getChildCount() > 0, 10000);
		// For this account the four booking buttons show and lock stays hidden.
		for (int id : new int[]{R.id.item_online, R.id.item_offline, R.id.item_free, R.id.item_cancel}) {
			assertEquals(View.VISIBLE, m.findViewById(id).getVisibility());
		}
		assertEquals(View.GONE, m.findViewById(R.id.item_lock).getVisibility());
	}

	@Test
	public void loginChecks() {
		LoginActivity2 login = TestSupport.openLogin(TestSupport.launch()).get();
		// The local checks run in order (account, then password, then agreement) and each refuses
		// before any request, so the latest toast can be read without idling.
		submitLogin(login, "", "123456", false);
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		submitLogin(login, "admin", "", false);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		submitLogin(login, "admin", "123456", false);
		assertEquals("请先阅读并同意隐私协议", ShadowToast.getTextOfLatestToast());
		// The box is ticked only now; a wrong password needs a server round trip, so the toast is
		// polled for.
		submitLogin(login, "admin", "12345678", true);
		awaitToast("用户名或密码错误");
		assertFalse(login.isFinishing());
		// A refused login leaves no user stored.
		assertFalse(App.getInstance().isLoad());
	}

	@Test
	public void loginScreenHelpAndPolicy() {
		LoginActivity2 login = TestSupport.openLogin(TestSupport.launch()).get();
		// The title bar's right text asks for confirmation before dialling support.
		login.findViewById(R.id.tb_rtv).performClick();
		assertEquals("是否拨打电话给客服4000000000", TestSupport.dialogMessage());
		// The positive button starts an ACTION_DIAL intent, which opens the dialler rather than
		// placing the call.
		TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertDial(login, "tel:4000000000");
		login.findViewById(R.id.tv_agreement2).performClick();
		// getNextStartedActivity takes the recorded intent off the queue, so each started screen
		// can be checked only once.
		Intent web = shadowOf(login).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(AppContext.YDBPROTOCL2, web.getStringExtra("url"));
		assertEquals("隐私政策", web.getStringExtra("title"));
	}

	@Test
	public void forgottenPassword() {
		ActivityController<LoginActivity2> login = TestSupport.openLogin(TestSupport.launch());
		login.get().findViewById(R.id.pwdBt).performClick();
		ActivityController<ForgetPWDActivity> forget = TestSupport.next(login.get(), ForgetPWDActivity.class);
		ForgetPWDActivity f = forget.get();
		type(f, R.id.et_account1, "admin");
		// Step 1 asks the server to send a code; awaitCountdown waits for step 2 and the running
		// countdown.
		f.findViewById(R.id.bt_button1).performClick();
		awaitCountdown(f);
		// The mobile number is shown masked, with only its first three and last four digits.
		assertEquals("验证码已发送至 138****0001", text(f, R.id.tv_info));
		// The code is read from the server's state, the way a person would read it from the SMS.
		type(f, R.id.et_account2, smsCode("13800000001"));
		f.findViewById(R.id.bt_button2).performClick();
		// Step 3 is checked with no idling, so moving on from step 2 needs no server answer.
		assertEquals(View.VISIBLE, f.findViewById(R.id.view_step3).getVisibility());
		type(f, R.id.et_account3a, "abc123");
		type(f, R.id.et_account3b, "abc123");
		f.findViewById(R.id.bt_button3).performClick();
		TestSupport.idleUntil(f::isFinishing, 10000);
		assertTrue(ShadowToast.showedToast("密码修改成功"));
		forget.pause().stop().destroy();
		// The old password is now refused. This call clicks the agreement box and ticks it.
		submitLogin(login.get(), "admin", "123456", true);
		awaitToast("用户名或密码错误");
		// tick is false because the box is still ticked from the call above, and a second click
		// would untick it.
		submitLogin(login.get(), "admin", "abc123", false);
		TestSupport.idleUntil(login.get()::isFinishing, 10000);
		// The new password logs in and stores the user.
		assertEquals("U1001", App.getInstance().getUserBean().userid);
	}

	@Test
	public void forgottenPasswordChecks() {
		ActivityController<ForgetPWDActivity> forget = openForgotten();
		ForgetPWDActivity f = forget.get();
		// An empty account is refused on the screen itself.
		f.findViewById(R.id.bt_button1).performClick();
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		type(f, R.id.et_account1, "nobody");
		f.findViewById(R.id.bt_button1).performClick();
		// An unknown account needs the server's answer, so the toast is polled for.
		awaitToast("账号不存在");
		type(f, R.id.et_account1, "staff");
		f.findViewById(R.id.bt_button1).performClick();
		awaitCountdown(f);
		f.findViewById(R.id.bt_button2).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		String code = smsCode("13800000002");
		// This picks a code that always differs from the real one: "111111" if the real code is
		// "000000", otherwise "000000".
		type(f, R.id.et_account2, code.equals("000000") ? "111111" : "000000");
		f.findViewById(R.id.bt_button2).performClick();
		// The wrong code still reaches step 3, because step 2 only checks that the field is not
		// empty.
		f.findViewById(R.id.bt_button3).performClick();
		assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
		// Five characters trigger the six-character minimum.
		type(f, R.id.et_account3a, "abc12");
		f.findViewById(R.id.bt_button3).performClick();
		assertEquals("密码至少为6位", ShadowToast.getTextOfLatestToast());
		type(f, R.id.et_account3a, "abc123");
		// Both fields now pass the length check but differ by their last character.
		type(f, R.id.et_account3b, "abc124");
		f.findViewById(R.id.bt_button3).performClick();
		assertEquals("密码输入不相同", ShadowToast.getTextOfLatestToast());
		// the server checks the code: a wrong one changes nothing
		String before = TestSupport.server().state().find("users", "loginname", "staff").getString("password");
		type(f, R.id.et_account3b, "abc123");
		f.findViewById(R.id.bt_button3).performClick();
		awaitToast("验证码不正确");
		assertFalse(f.isFinishing());
		assertEquals(before, TestSupport.server().state().find("users", "loginname", "staff").getString("password"));
		forget.pause().stop().destroy();
	}

	/** The 60 s countdown on tv_getcode ends with "获取验证码", enabled again; a tap then sends a code and counts down again. */
	@Test
	public void countdownEnds() {
		ActivityController<ForgetPWDActivity> forget = openForgotten();
		ForgetPWDActivity f = forget.get();
		type(f, R.id.et_account1, "admin");
		f.findViewById(R.id.bt_button1).performClick();
		awaitCountdown(f);
		TextView getCode = f.findViewById(R.id.tv_getcode);
		// The countdown runs on a java.util.Timer (real time, outside the looper's clock): stop its thread and
		// give the screen the remaining seconds' ticks as that timer would.
		ReflectionHelpers.<Timer>getField(f, "mTimer").cancel();
		// This runs any label updates the timer already posted, so the label read below is
		// current.
		shadowOf(Looper.getMainLooper()).idle();
		TimerTask tick = ReflectionHelpers.getField(f, "mTimerTask");
		// The label reads "N S". For "57 S", left is 57 and the loop runs 56 ticks, from 57 down
		// to 2, leaving "1 S".
		int left = Integer.parseInt(text(getCode).replace(" S", ""));
		for (int i = left; i > 1; i--) {
			tick.run();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// At one second left the control is still disabled.
		assertEquals("1 S", text(getCode));
		assertFalse(getCode.isEnabled());
		// One more tick ends the countdown and restores the button.
		tick.run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("获取验证码", text(getCode));
		assertTrue(getCode.isEnabled());
		// Tapping it again sends a new code and restarts the countdown.
		getCode.performClick();
		awaitCountdown(f);
		forget.pause().stop().destroy();
	}

	@Test
	public void changePassword() {
		ActivityController<MainActivity> main = TestSupport.launchLoggedIn("admin", "123456");
		// The drawer's itemll2 opens settings, its item_ll1 opens the account screen, and that
		// screen's item_ll opens the password change screen.
		TestSupport.drawerItem(main.get(), R.id.itemll2).performClick();
		ActivityController<SettingActivity> setting = TestSupport.next(main.get(), SettingActivity.class);
		setting.get().findViewById(R.id.item_ll1).performClick();
		ActivityController<AccountManageActivity> account = TestSupport.next(setting.get(), AccountManageActivity.class);
		assertEquals("admin", text(account.get(), R.id.tv_account));
		assertEquals("13800000001", text(account.get(), R.id.tv_phone));
		account.get().findViewById(R.id.item_ll).performClick();
		ActivityController<ChangePWD2Activity> change = TestSupport.next(account.get(), ChangePWD2Activity.class);
		// The arguments are the old password, the new one, and the new one repeated.
		fillChange(change.get(), "123456", "654321", "654321");
		TestSupport.idleUntil(change.get()::isFinishing, 10000);
		assertTrue(ShadowToast.showedToast("修改成功"));
		// The settings screen is still open under the closed change screen, so logging out starts
		// from it.
		ActivityController<LoginActivity2> login = logOut(setting.get());
		submitLogin(login.get(), "admin", "123456", true);
		awaitToast("用户名或密码错误");
		submitLogin(login.get(), "admin", "654321", false);
		TestSupport.idleUntil(login.get()::isFinishing, 10000);
		assertTrue(App.getInstance().isLoad());
	}

	@Test
	public void changePasswordChecks() {
		ActivityController<MainActivity> main = TestSupport.launchLoggedIn("staff", "654321");
		TestSupport.drawerItem(main.get(), R.id.itemll2).performClick();
		ActivityController<SettingActivity> setting = TestSupport.next(main.get(), SettingActivity.class);
		setting.get().findViewById(R.id.item_ll1).performClick();
		ActivityController<AccountManageActivity> account = TestSupport.next(setting.get(), AccountManageActivity.class);
		account.get().findViewById(R.id.item_ll).performClick();
		ChangePWD2Activity c = TestSupport.next(account.get(), ChangePWD2Activity.class).get();
		// The local checks run in order: old password empty, new password empty, new equal to old,
		// and the two new entries differing. Each answers at once.
		fillChange(c, "", "abc123", "abc123");
		assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
		// Both new fields are empty, so the empty check fires before any comparison.
		fillChange(c, "654321", "", "");
		assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
		fillChange(c, "654321", "654321", "654321");
		assertEquals("新密码不能和原密码相同", ShadowToast.getTextOfLatestToast());
		fillChange(c, "654321", "abc123", "abc124");
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		// A wrong old password is only found by the server, so the toast is polled for and the
		// screen stays open.
		fillChange(c, "111111", "abc123", "abc123");
		awaitToast("原密码错误");
		assertFalse(c.isFinishing());
	}

	@Test
	public void settingsAndLogOut() {
		ActivityController<MainActivity> main = TestSupport.launchLoggedIn("admin", "123456");
		MainActivity m = main.get();
		// Waiting for the grid first means the zero row count at the end shows that logging out
		// cleared it.
		TestSupport.idleUntil(() -> ((LinearLayout) m.findViewById(R.id.groundFiledLayout)).getChildCount() > 0, 10000);
		TestSupport.drawerItem(m, R.id.itemll2).performClick();
		// The main screen is paused and stopped before settings opens, as it would be when
		// covered.
		main.pause().stop();
		SettingActivity s = TestSupport.next(m, SettingActivity.class).get();
		s.findViewById(R.id.item_ll2).performClick();
		// item_ll2 opens the about screen.
		assertEquals(AboutAppActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		s.findViewById(R.id.item_ll3).performClick();
		// item_ll3 opens the same privacy page that the login screen links to.
		Intent web = shadowOf(s).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(AppContext.YDBPROTOCL2, web.getStringExtra("url"));
		ActivityController<LoginActivity2> login = logOut(s);
		assertFalse(App.getInstance().isLoad());
		// After logging out, the login screen still shows the last account name.
		assertEquals("admin", text(login.get(), R.id.pet_account));
		// The login screen is finished and destroyed so the main screen underneath can be resumed.
		login.get().finish();
		login.pause().stop().destroy();
		main.restart().resume();
		// With no user, the drawer texts are empty, the grid has no rows and all six action
		// buttons are hidden.
		for (int id : new int[]{R.id.stadiumTV, R.id.roleTV, R.id.nameTV}) {
			assertEquals("", text(TestSupport.drawerItem(m, id)));
		}
		assertEquals(0, ((LinearLayout) m.findViewById(R.id.groundFiledLayout)).getChildCount());
		for (int id : new int[]{R.id.item_online, R.id.item_offline, R.id.item_free, R.id.item_cancel, R.id.item_lock, R.id.item_unlock}) {
			assertEquals(View.GONE, m.findViewById(id).getVisibility());
		}
	}

	@Test
	public void sessionRenewalAtStart() {
		TestSupport.launchLoggedIn("staff", "654321");
		// The server's row for staff is edited in place, so the next start's renewal answers with
		// the changed values.
		JSONObject staff = TestSupport.server().state().find("users", "loginname", "staff");
		// Staff's menu list is cut down to the single id 1703.
		staff.put("menuIds", JSONArray.parseArray("[\"1703\"]"));
		// Starting again renews the session. The online button then shows, cancel stays hidden,
		// and the App holds 1703.
		MainActivity again = startAgain().get();
		TestSupport.idleUntil(() -> again.findViewById(R.id.item_online).getVisibility() == View.VISIBLE, 10000);
		assertEquals(View.GONE, again.findViewById(R.id.item_cancel).getVisibility());
		assertTrue(App.getInstance().hasPermissions("1703"));

		// A disabled account fails renewal. The App clears the user and the main screen starts the
		// login screen.
		staff.put("enabled", false);
		MainActivity third = startAgain().get();
		awaitToast("用户信息已过期，请重新登录");
		assertFalse(App.getInstance().isLoad());
		assertEquals(LoginActivity2.class.getName(), shadowOf(third).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void supportCall() {
		MainActivity m = TestSupport.launchLoggedIn("admin", "123456").get();
		// The drawer's itemll7 is the support call, and it asks before dialling.
		TestSupport.drawerItem(m, R.id.itemll7).performClick();
		assertEquals("是否拨打电话给客服4000000000", TestSupport.dialogMessage());
		TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertDial(m, "tel:4000000000");

		// Blanking the admin's support number on the server takes effect only after the renewal
		// that startAgain triggers.
		TestSupport.server().state().find("users", "loginname", "admin").put("ydbTel", "");
		MainActivity again = startAgain().get();
		TestSupport.idleUntil(() -> TextUtils.isEmpty(App.getInstance().getUserBean().ydbTel), 10000);
		TestSupport.drawerItem(again, R.id.itemll7).performClick();
		assertEquals("客户电话获取失败", ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(again).getNextStartedActivity();
		// The next intent may be absent or something else, as long as it does not dial.
		assertTrue(next == null || !Intent.ACTION_DIAL.equals(next.getAction()));
	}

	/** The app started again from its launcher, with the server's state kept. */
	private static ActivityController<MainActivity> startAgain() {
		// The launcher intent for the app's own package starts MainActivity as a user tap would.
		// The server is not reset, so its edited state stays in place.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// setup runs create, start and resume, and idling then runs the posted work, such as the
		// session renewal.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, launch).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	/** Settings' 退出 → "是否退出当前账号?" → 确定; returns the login screen it opens. */
	private static ActivityController<LoginActivity2> logOut(SettingActivity s) {
		// On the settings screen, sumbitBt is the log-out button.
		s.findViewById(R.id.sumbitBt).performClick();
		assertEquals("是否退出当前账号?", dialogTitle());
		TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		// Confirming finishes settings and starts the login screen, which is returned.
		assertTrue(s.isFinishing());
		return TestSupport.next(s, LoginActivity2.class);
	}

	private static void submitLogin(LoginActivity2 login, String account, String pwd, boolean tick) {
		// Toasts are reset first so a toast left from an earlier step cannot satisfy the next
		// check. A click on the agreement box toggles it, so callers pass tick=true only while it
		// is unticked.
		ShadowToast.reset();
		type(login, R.id.pet_account, account);
		type(login, R.id.pet_pwd, pwd);
		if (tick) {
			login.findViewById(R.id.cb_agreement).performClick();
		}
		login.findViewById(R.id.loginBt).performClick();
	}

	private static void fillChange(ChangePWD2Activity c, String old, String pwd, String again) {
		// Toasts are reset first for the same reason as in submitLogin.
		ShadowToast.reset();
		type(c, R.id.et_pwd, old);
		type(c, R.id.et_npwd1, pwd);
		type(c, R.id.et_npwd2, again);
		c.findViewById(R.id.sumbitBt).performClick();
	}

	/** From the app's start, logged out: the login screen's 忘记密码. */
	private static ActivityController<ForgetPWDActivity> openForgotten() {
		ActivityController<LoginActivity2> login = TestSupport.openLogin(TestSupport.launch());
		login.get().findViewById(R.id.pwdBt).performClick();
		return TestSupport.next(login.get(), ForgetPWDActivity.class);
	}

	/** Step 2 shows and the code's countdown has started on tv_getcode. */
	private static void awaitCountdown(ForgetPWDActivity f) {
		// Both conditions must hold: step 2 is visible and the label has switched to its "N S"
		// form. While counting down the button is disabled.
		TestSupport.idleUntil(() -> f.findViewById(R.id.view_step2).getVisibility() == View.VISIBLE
				&& text(f, R.id.tv_getcode).endsWith(" S"), 10000);
		assertFalse(f.findViewById(R.id.tv_getcode).isEnabled());
	}

	/** The code the server sent to this mobile (the SMS a person reads). */
	private static String smsCode(String mobile) {
		// The code is taken from the row in the server's checkCodes table for this mobile number.
		return TestSupport.server().state().find("checkCodes", "mobile", mobile).getString("checkCode");
	}

	private static void awaitToast(String text) {
		// showedToast matches any toast since the last reset, not only the latest, so a later
		// toast does not hide the one being waited for.
		TestSupport.idleUntil(() -> ShadowToast.showedToast(text), 10000);
	}

	private static void assertDial(Activity from, String uri) {
		// This takes the next recorded intent and expects a dial intent carrying the tel: URI.
		Intent dial = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(uri, dial.getDataString());
	}

	private static String dialogTitle() {
		Dialog d = ShadowDialog.getLatestDialog();
		// The title is read from the AppCompat alert layout's title view of the latest dialog.
		return text(d.findViewById(androidx.appcompat.R.id.alertTitle));
	}

	/**
	 * The view with this id must be an EditText; any other view type fails the cast.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	private static String text(View v) {
		// Any view passed here must be a TextView, including its subclasses such as EditText and
		// Button.
		return ((TextView) v).getText().toString();
	}
}
