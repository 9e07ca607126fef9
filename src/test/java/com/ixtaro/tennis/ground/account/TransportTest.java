/*
 * Checks the request path beneath the screens. A login parameter map is signed with SignUtils,
 * turned into JSON and posted through HttpUtilsOkGo to the stub server. The answer text is then
 * parsed by BaseDataUtil into a BaseData envelope of result_code, result_msg and result_data. The
 * file also checks that the App keeps the logged-in user when it is rebuilt on the same storage,
 * until clearUser removes it.
 */
package com.ixtaro.tennis.ground.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.garrotor.api.utils.MD5Utils;
import com.ixtaro.tennis.ground.App;
import com.ixtaro.tennis.ground.AppContext;
import com.ixtaro.tennis.ground.TestSupport;
import com.ixtaro.tennis.ground.dataresult.BaseData;
import com.ixtaro.tennis.ground.dataresult.BaseDataUtil;
import com.ixtaro.tennis.ground.dataresult.JSONUtil;
import com.ixtaro.tennis.ground.net.HttpUtilsOkGo;
import com.ixtaro.tennis.ground.sm.UserBean;
import com.ixtaro.tennis.ground.utils.SignUtils;
import com.lzy.okgo.callback.StringCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.SortedMap;
import java.util.stream.Collectors;

import okhttp3.Call;
import okhttp3.Response;

/** Issue 2: a signed request through HttpUtilsOkGo to the stub server, the answer envelope, and the kept user. */
@RunWith(RobolectricTestRunner.class)
public class TransportTest {

	/**
	 * The server is reset before each test so that one test's logins and edits don't reach the
	 * next.
	 */
	@Before
	public void resetServer() {
		TestSupport.server().reset();
	}

	@Test
	public void signedLoginComesBackAsUserBean() throws Exception {
		BaseData<UserBean> data = BaseDataUtil.getDataObject(post(login("admin", "123456")), UserBean.class);
		// "0" marks success, and result_data then holds the parsed user.
		assertEquals("0", data.result_code);
		UserBean u = data.result_data;
		assertEquals("U1001", u.userid);
		assertEquals("1001", u.stadiumId);
		assertEquals("城南网球中心", u.stadiumName);
		assertEquals("0", u.device);
		// The menu ids are joined in the order the server returns them.
		assertEquals("1201,1202,1601,1701,1702,1703,1704,1705,1706,1708,1709",
				u.menuArray.stream().map(m -> m.menuId).collect(Collectors.joining(",")));
	}

	@Test
	public void wrongPasswordAndWrongSignAreRefused() throws Exception {
		BaseData<UserBean> wrong = BaseDataUtil.getDataObject(post(login("admin", "654321")), UserBean.class);
		// "1" marks a refusal; the message explains it and no data comes back.
		assertEquals("1", wrong.result_code);
		assertEquals("用户名或密码错误", wrong.result_msg);
		assertNull(wrong.result_data);

		SortedMap<String, String> forged = login("admin", "123456");
		// loginname is changed after signing, so the signature no longer matches the parameters
		// and the server answers with a sign error.
		forged.put("loginname", "admin2");
		BaseData<UserBean> badSign = BaseDataUtil.getDataObject(post(forged), UserBean.class);
		assertEquals("1", badSign.result_code);
		assertEquals("签名错误", badSign.result_msg);
		assertNull(badSign.result_data);
	}

	@Test
	public void userIsKeptAcrossARestartUntilCleared() throws Exception {
		// The staff login is stored through the App, and the App is then rebuilt on the same
		// storage.
		App.getInstance().setUserBean(BaseDataUtil.getDataObject(post(login("staff", "654321")), UserBean.class).result_data);
		App restarted = restartApp();
		assertTrue(restarted.isLoad());
		assertEquals("U1002", restarted.getUserBean().userid);
		assertEquals("前台", restarted.getUserBean().roleName);
		// Permissions follow staff's menus: 1201 is held and 1601 is not.
		assertTrue(restarted.hasPermissions("1201"));
		assertFalse(restarted.hasPermissions("1601"));

		restarted.clearUser();
		assertFalse(restarted.isLoad());
		App again = restartApp();
		assertFalse(again.isLoad());
		// Once cleared, getUserBean still returns an object, but its loginname is null.
		assertNull(again.getUserBean().loginname);
	}

	/** A new App object on the same storage, as after the process was killed and started again. */
	private static App restartApp() {
		// attachBaseContext is protected, so it is called by reflection, using the current App's
		// base context so the new App reads the same storage. onCreate must make the new App the
		// singleton.
		App app = new App();
		ReflectionHelpers.callInstanceMethod(App.class, app, "attachBaseContext",
				ReflectionHelpers.ClassParameter.from(Context.class, App.getInstance().getBaseContext()));
		app.onCreate();
		assertTrue(App.getInstance() == app);
		return app;
	}

	private static SortedMap<String, String> login(String account, String pwd) {
		JSONObject p = new JSONObject();
		p.put("method", "login");
		p.put("loginname", account);
		// The password is sent as the lower-case hex MD5 of the plain text.
		p.put("password", MD5Utils.ecode(pwd).toLowerCase());
		return SignUtils.sortedMapSign(p);
	}

	/** Posts the params through the app's transport and waits for the answer's text. */
	private static String post(SortedMap<String, String> params) {
		// A one-element array lets the anonymous callback hand the answer back to this method.
		String[] answer = new String[1];
		Context ctx = App.getInstance();
		// Only onSuccess is handled. If the request fails, answer[0] stays null until idleUntil's
		// 10 s limit runs out.
		HttpUtilsOkGo.requestPostForOkGo(ctx, ctx, AppContext.LOGIN, JSONUtil.getJsonString(params), new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				answer[0] = s;
			}
		});
		TestSupport.idleUntil(() -> answer[0] != null, 10000);
		return answer[0];
	}
}
