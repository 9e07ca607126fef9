// Stand-in for the stadium backend (staff accounts: login, the refresh of the logged-in user, forgotten and changed passwords, SMS codes), run in-process by the tests and the start.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Random;

class AccountApi {
	static void register(StubServer s) {
		s.handle("login", req -> {
			JSONObject u = s.state().find("users", "loginname", req.p("loginname"));
			if (u == null || req.p("password").isEmpty() || !req.p("password").equalsIgnoreCase(u.getString("password"))) {
				throw new Refuse("1", "用户名或密码错误");
			}
			if (!u.getBooleanValue("enabled")) {
				throw new Refuse("1", "该账号已停用");
			}
			return new Answer("登录成功", userBean(s.state(), u));
		});
		s.handle("getHomepageInfoByLoginname", req -> {
			if (req.p("loginname").isEmpty()) {
				throw new Refuse("1", "请先登录");
			}
			JSONObject u = s.state().find("users", "loginname", req.p("loginname"));
			if (u == null || !u.getBooleanValue("enabled")) {
				throw new Refuse("2", "用户信息已过期，请重新登录");
			}
			return userBean(s.state(), u);
		});
		s.handle("forgetPwd", req -> {
			JSONObject u = s.state().find("users", "loginname", req.p("account"));
			if (u == null || !u.getBooleanValue("enabled")) {
				throw new Refuse("1", "账号不存在");
			}
			if ("1".equals(req.p("type"))) {
				if (u.getString("mobile").isEmpty()) {
					throw new Refuse("1", "该账号未绑定手机号");
				}
				JSONObject d = new JSONObject();
				d.put("mobile", u.getString("mobile"));
				return d;
			}
			if (!"2".equals(req.p("type"))) {
				throw new Refuse("1", "参数错误");
			}
			JSONObject code = s.state().find("checkCodes", "mobile", u.getString("mobile"));
			if (code == null || !code.getString("checkCode").equals(req.p("checkCode"))) {
				throw new Refuse("1", "验证码不正确");
			}
			Answer done = setPassword(u, req.p("newPwd"));
			s.state().table("checkCodes").remove(code);
			return done;
		});
		s.handle("sendCheckCode", req -> {
			if (!req.p("mobile").matches("1\\d{10}")) {
				throw new Refuse("1", "手机号码格式不正确");
			}
			JSONObject code = s.state().find("checkCodes", "mobile", req.p("mobile"));
			if (code == null) {
				code = new JSONObject();
				code.put("mobile", req.p("mobile"));
				s.state().table("checkCodes").add(code);
			}
			// The code goes to the phone by SMS only; forgetPwd type 2 checks it.
			code.put("checkCode", String.format("%06d", RANDOM.nextInt(1000000)));
			return new Answer("验证码已发送", new JSONObject());
		});
		s.handle("updateUserPwd", req -> {
			JSONObject u = s.state().find("users", "loginname", req.p("account"));
			if (u == null || !u.getBooleanValue("enabled")) {
				throw new Refuse("1", "请先登录");
			}
			if (!req.p("oldPwd").equalsIgnoreCase(u.getString("password"))) {
				throw new Refuse("1", "原密码错误");
			}
			return setPassword(u, req.p("newPwd"));
		});
	}

	private static final Random RANDOM = new Random();

	/** Stores the new password (MD5 hex, kept lower-case). */
	private static Answer setPassword(JSONObject u, String md5) {
		if (!md5.matches("[0-9a-fA-F]{32}")) {
			throw new Refuse("1", "新密码格式不正确");
		}
		u.put("password", md5.toLowerCase());
		return new Answer("密码修改成功", null);
	}

	/** The user record the app keeps (UserBean): the account, its stadium's name and device kind, and its permissions. */
	static JSONObject userBean(State st, JSONObject u) {
		JSONObject stadium = st.find("stadiums", "id", u.getString("stadiumId"));
		JSONObject b = new JSONObject(true);
		for (String k : new String[]{"userid", "custId", "custName", "loginname", "mobile", "roleCode", "roleName", "stadiumId", "ydbTel"}) {
			b.put(k, u.getString(k));
		}
		b.put("stadiumName", stadium.getString("name"));
		b.put("device", stadium.getString("device"));
		JSONArray menus = new JSONArray();
		for (Object id : u.getJSONArray("menuIds")) {
			JSONObject m = new JSONObject();
			m.put("menuId", String.valueOf(id));
			menus.add(m);
		}
		b.put("menuArray", menus);
		return b;
	}
}
