// Stand-in for the stadium backend (orders, deductions and check-off), run in-process by the tests and the start.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

class OrderApi {
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	static void register(StubServer s) {
		State st = s.state();
		s.handle("getOrderList", req -> {
			JSONObject u = req.user();
			String mobile = req.p("mobile");
			boolean mine = "1".equals(req.p("type"));
			List<JSONObject> rows = orders(st, req.p("stadiumId"), o -> (!mine || u.getString("mobile").equals(o.getString("bookMobile")))
					&& o.getString("bookMobile").contains(mobile));
			JSONObject d = new JSONObject();
			d.put("fieldOrderList", page(req, rows, o -> row(st, o)));
			return d;
		});
		s.handle("orderDetail", req -> {
			JSONObject o = order(st, req.p("orderId"));
			JSONObject d = new JSONObject();
			for (String k : new String[]{"orderUID", "orderType", "status", "stadiumId", "expense", "payExpense", "deductions",
					"bookName", "bookMobile", "createTime", "payTime", "userId"}) {
				d.put(k, o.getString(k));
			}
			d.put("orderId", o.getString("id"));
			d.put("normalUID", "");
			d.put("bookDate", o.getString("date").replace("-", ""));
			d.put("fieldTimebucket", buckets(st, o));
			d.put("nickname", o.getString("bookName"));
			d.put("mobile", o.getString("bookMobile"));
			JSONObject stadium = st.find("stadiums", "id", o.getString("stadiumId"));
			d.put("staiumName", stadium == null ? "" : stadium.getString("name"));
			return d;
		});
		// From the order detail fieldOrderId is the whole order's id (orderId ""); from the check-in screen it is a sub-order's id.
		s.handle("apiOrderConfirm", req -> {
			JSONObject u = req.user();
			boolean whole = req.p("orderId").isEmpty();
			JSONObject o = order(st, whole ? req.p("fieldOrderId") : req.p("orderId"));
			if (!u.getString("stadiumId").equals(o.getString("stadiumId"))) {
				throw new Refuse("1", "非本场馆订单");
			}
			if (!"1".equals(o.getString("status"))) {
				throw new Refuse("1", "当前订单状态不支持确认");
			}
			String now = LocalDateTime.now().format(TIME);
			boolean done = true;
			boolean found = whole;
			for (Object x : o.getJSONArray("sons")) {
				JSONObject son = (JSONObject) x;
				boolean it = whole || son.getString("fieldorderid").equals(req.p("fieldOrderId"));
				if (!whole && it) {
					found = true;
					if (!"1".equals(son.getString("status"))) {
						throw new Refuse("1", "该场次已核销");
					}
					if (!son.getString("fieldOrderCode").equals(req.p("fieldOrderCode"))) {
						throw new Refuse("1", "验证码错误");
					}
				}
				if (it && "1".equals(son.getString("status"))) {
					son.put("status", "2");
					son.put("confirmTime", now);
				}
				done &= !"1".equals(son.getString("status"));
			}
			if (!found) {
				throw new Refuse("1", "子订单不存在");
			}
			if (done) {
				o.put("status", "2");
			}
			return new JSONObject();
		});
		s.handle("saveCancelOrder", req -> {
			JSONObject u = req.user();
			JSONObject o = order(st, req.p("orderId"));
			if (!u.getString("stadiumId").equals(o.getString("stadiumId"))) {
				throw new Refuse("1", "非本场馆订单");
			}
			if ("3".equals(o.getString("status"))) {
				throw new Refuse("1", "该订单已撤销");
			}
			cancel(o);
			return null;
		});
		s.handle("getOrderDeductList", req -> {
			req.user();
			String key = req.p("keyword");
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject r : st.table("deductions")) {
				if (r.getString("stadiumId").equals(req.p("stadiumId"))
						&& (r.getString("userName").contains(key) || r.getString("mobile").contains(key))) {
					rows.add(r);
				}
			}
			rows.sort(Comparator.comparing((JSONObject r) -> r.getString("applyTime")).reversed());
			JSONObject d = new JSONObject();
			d.put("deductList", page(req, rows, r -> {
				JSONObject o = order(st, r.getString("orderId"));
				JSONObject x = new JSONObject();
				for (String k : new String[]{"deductId", "stadiumId", "orderId", "userName", "userPhoto", "mobile", "cause", "applyTime", "appStatus"}) {
					x.put(k, r.getString(k));
				}
				x.put("orderType", o.getString("orderType"));
				x.put("expense", o.getString("expense"));
				x.put("bookDate", o.getString("date").replace("-", ""));
				x.put("fieldTimebucket", buckets(st, o));
				return x;
			}));
			return d;
		});
		s.handle("getDeductOrderDetail", req -> {
			JSONObject r = deduction(st, req.p("deductId"));
			JSONObject o = order(st, r.getString("orderId"));
			JSONObject d = new JSONObject();
			for (String k : new String[]{"deductId", "orderId", "appStatus", "deductmoney", "cause", "applyTime", "mobile"}) {
				d.put(k, r.getString(k));
			}
			d.put("name", r.getString("userName"));
			d.put("apptime", r.getString("apptime").isEmpty() ? 0
					: LocalDateTime.parse(r.getString("apptime"), TIME).atZone(ZoneId.systemDefault()).toEpochSecond());
			for (String k : new String[]{"orderUID", "expense", "payExpense", "deductions", "payTime"}) {
				d.put(k, o.getString(k));
			}
			d.put("normalUID", "");
			d.put("orderStatus", o.getString("status"));
			d.put("orderCreateTime", o.getString("createTime"));
			d.put("bookTime", o.getString("date").replace("-", ""));
			d.put("bookType", o.getString("orderType"));
			d.put("fieldTimebucket", buckets(st, o));
			return d;
		});
		// "1" waives the deduction: the cancellation goes through, refunded; "2" upholds it: the order stays, its fee kept.
		s.handle("apiApproveRecordsByStadium", req -> {
			JSONObject u = req.user();
			JSONObject r = deduction(st, req.p("deductId"));
			if (!u.getString("stadiumId").equals(r.getString("stadiumId"))) {
				throw new Refuse("1", "非本场馆的申请");
			}
			String to = req.p("appStatus");
			if (!"1".equals(to) && !"2".equals(to)) {
				throw new Refuse("1", "审批状态有误");
			}
			if (!"0".equals(r.getString("appStatus"))) {
				throw new Refuse("1", "该申请已处理");
			}
			JSONObject o = order(st, r.getString("orderId"));
			r.put("appStatus", to);
			r.put("apptime", LocalDateTime.now().format(TIME));
			r.put("deductmoney", "1".equals(to) ? "0.00" : o.getString("payExpense"));
			if ("1".equals(to)) {
				cancel(o);
			}
			return null;
		});
		// The month's orders by booking date: "1" 待核销 = unused, "2" 已核销 = used; the amount is that of the used ones.
		s.handle("getConfirmOrderList", req -> {
			String month = req.p("date");
			List<JSONObject> all = orders(st, req.p("stadiumId"), o -> o.getString("date").replace("-", "").startsWith(month));
			List<JSONObject> rows = new ArrayList<>();
			int used = 0;
			int unused = 0;
			BigDecimal sum = BigDecimal.ZERO;
			for (JSONObject o : all) {
				if ("2".equals(o.getString("status"))) {
					used++;
					sum = sum.add(new BigDecimal(o.getString("expense")));
				} else if ("1".equals(o.getString("status"))) {
					unused++;
				}
				if (o.getString("status").equals(req.p("status"))) {
					rows.add(o);
				}
			}
			JSONObject d = new JSONObject();
			d.put("confirmOrderCount", String.valueOf(used));
			d.put("unConfirmOrderCount", String.valueOf(unused));
			d.put("expense", sum.setScale(2).toPlainString());
			d.put("fieldOrderList", page(req, rows, o -> row(st, o)));
			return d;
		});
	}

	/** The stadium's orders that pass the test, newest first. */
	private static List<JSONObject> orders(State st, String stadiumId, Predicate<JSONObject> test) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject o : st.table("orders")) {
			if (o.getString("stadiumId").equals(stadiumId) && test.test(o)) {
				rows.add(o);
			}
		}
		rows.sort(Comparator.comparing((JSONObject o) -> o.getString("createTime")).thenComparing(o -> Long.parseLong(o.getString("id"))).reversed());
		return rows;
	}

	/** Page pageNum (from 1) of maxPage rows; empty past the end. */
	private static JSONArray page(Req req, List<JSONObject> rows, java.util.function.Function<JSONObject, JSONObject> map) {
		int size = Integer.parseInt(req.p("maxPage"));
		int from = (Integer.parseInt(req.p("pageNum")) - 1) * size;
		JSONArray a = new JSONArray();
		for (int i = Math.max(from, 0); i < Math.min(from + size, rows.size()); i++) {
			a.add(map.apply(rows.get(i)));
		}
		return a;
	}

	/** An Order3SM row. */
	private static JSONObject row(State st, JSONObject o) {
		JSONObject r = new JSONObject();
		r.put("orderId", o.getString("id"));
		for (String k : new String[]{"orderUID", "orderType", "status", "expense", "userId"}) {
			r.put(k, o.getString(k));
		}
		r.put("userNickName", o.getString("bookName"));
		r.put("userPhoto", "");
		r.put("bookDate", o.getString("date").replace("-", ""));
		r.put("ismember", o.getString("memberId").isEmpty() ? "0" : "1");
		r.put("fieldTimebucket", buckets(st, o));
		return r;
	}

	/** "1号场 09:00-11:00, 2号场 10:00-11:00". */
	private static String buckets(State st, JSONObject o) {
		List<String> runs = new ArrayList<>();
		for (Object x : o.getJSONArray("sons")) {
			JSONObject son = (JSONObject) x;
			JSONObject court = st.find("courts", "id", son.getString("fieldId"));
			runs.add((court == null ? son.getString("fieldId") : court.getString("name"))
					+ String.format(" %02d:00-%02d:00", son.getIntValue("startHour"), son.getIntValue("endHour")));
		}
		return String.join(", ", runs);
	}

	/** The order and its sons cancelled: their hours are free again. */
	private static void cancel(JSONObject o) {
		o.put("status", "3");
		for (Object x : o.getJSONArray("sons")) {
			((JSONObject) x).put("status", "3");
		}
	}

	private static JSONObject order(State st, String id) {
		JSONObject o = st.find("orders", "id", id);
		if (o == null) {
			throw new Refuse("1", "订单不存在");
		}
		return o;
	}

	private static JSONObject deduction(State st, String id) {
		JSONObject r = st.find("deductions", "deductId", id);
		if (r == null) {
			throw new Refuse("1", "申请不存在");
		}
		return r;
	}
}
