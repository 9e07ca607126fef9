// Stand-in for the stadium backend (one request: its params, its path and the staff account it names), run in-process by the tests and the start.
package stubserver;

import com.alibaba.fastjson.JSONObject;

public class Req {
	public final JSONObject params;
	public final String path;
	private final State state;

	Req(JSONObject params, String path, State state) {
		this.params = params;
		this.path = path;
		this.state = state;
	}

	/** The param as text, "" when absent. */
	public String p(String key) {
		String v = params.getString(key);
		return v == null ? "" : v;
	}

	/** The enabled staff account named by userId / userid, else by custId / custid; else Refuse("1", "请先登录"). */
	public JSONObject user() {
		JSONObject u = null;
		String id = !p("userId").isEmpty() ? p("userId") : p("userid");
		if (!id.isEmpty()) {
			u = state.find("users", "userid", id);
		} else {
			String cust = !p("custId").isEmpty() ? p("custId") : p("custid");
			if (!cust.isEmpty()) {
				u = state.find("users", "custId", cust);
			}
		}
		if (u == null || !u.getBooleanValue("enabled")) {
			throw new Refuse("1", "请先登录");
		}
		return u;
	}
}
