// Stand-in for the stadium backend (staff accounts: login and the refresh of the logged-in user), run in-process by the tests and the start.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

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
