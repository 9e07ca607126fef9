// Stand-in for the stadium backend (offline, online and free bookings), run in-process by the tests and the start.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Bookings write orders. Quotas: per stadium and month, hours of each kind
 * ("1" desk → offline, "0" online, "3" free), split idle / busy by {@link #busy}. Prices and free hours: GridApi.
 */
class BookingApi {
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
	private static final DateTimeFormatter ISO_DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final String[] KINDS = {"offline", "online", "free"};
	private static final String[] KIND_NAMES = {"线下", "线上", "免费"};

	static void register(StubServer s) {
		State st = s.state();
		s.handle("getBookCount", req -> {
			req.user();
			YearMonth month;
			try {
				month = req.p("date").isEmpty() ? YearMonth.now() : YearMonth.parse(req.p("date"), DateTimeFormatter.ofPattern("yyyyMM"));
			} catch (RuntimeException e) {
				throw new Refuse("1", "日期格式错误");
			}
			JSONObject quota = quota(st, req.p("stadiumId"));
			int[][] used = used(st, req.p("stadiumId"), month);
			JSONObject r = new JSONObject(true);
			for (int k = 0; k < KINDS.length; k++) {
				r.put(KINDS[k] + "IdleBalance", quota.getIntValue(KINDS[k] + "Idle"));
				r.put(KINDS[k] + "IdleCount", used[k][0]);
				r.put(KINDS[k] + "BusyBalance", quota.getIntValue(KINDS[k] + "Busy"));
				r.put(KINDS[k] + "BusyCount", used[k][1]);
			}
			return r;
		});
		s.handle("apiGetPreOrderInfo", req -> {
			req.user();
			LocalDate date = date(req);
			JSONArray res = new JSONArray();
			boolean available = true;
			for (JSONObject run : runs(req)) {
				JSONObject rec = null;
				for (JSONObject r : st.table("recording")) {
					if (r.getString("stadiumId").equals(req.p("stadiumId")) && r.getString("fieldId").equals(run.getString("fieldid"))
							&& r.getIntValue("startHour") <= run.getIntValue("startTime") && run.getIntValue("endTime") <= r.getIntValue("endHour")) {
						rec = r;
					}
				}
				available &= rec != null;
				JSONObject v = new JSONObject(true);
				v.put("fieldid", run.getString("fieldid"));
				v.put("date", date.format(DAY));
				v.put("startTime", run.getString("startTime"));
				v.put("endTime", run.getString("endTime"));
				res.add(v);
			}
			JSONObject r = new JSONObject(true);
			r.put("isAvailable", available);
			r.put("preOrderResList", available ? res : new JSONArray());
			return r;
		});
		s.handle("queryStadiumMemberList", req -> {
			JSONArray list = new JSONArray();
			String q = req.p("mobile").trim();
			for (JSONObject m : st.table("members")) {
				if (m.getString("stadiumId").equals(req.p("stadiumId")) && !q.isEmpty()
						&& (m.getString("mobile").contains(q) || m.getString("cardnumber").equals(req.p("cardnumber").trim()))) {
					list.add(m);
				}
			}
			JSONObject r = new JSONObject(true);
			r.put("isSuccess", !list.isEmpty());
			r.put("msg", list.isEmpty() ? "没有符合条件的信息" : "查询成功");
			r.put("memberList", list);
			return r;
		});
		s.handle("getUserInfoByMobile", req -> {
			JSONArray list = new JSONArray();
			for (JSONObject u : st.table("appUsers")) {
				if (u.getString("mobile").equals(req.p("mobile"))) {
					list.add(u);
				}
			}
			return list;
		});
		s.handle("saveOrderFieldByMember", req -> {
			JSONObject u = req.user();
			JSONObject m = null;
			for (JSONObject x : st.table("members")) {
				if (x.getString("stadiumId").equals(req.p("stadiumId")) && x.getString("memberID").equals(req.p("memberId"))
						&& x.getString("cardID").equals(req.p("memberCardId"))) {
					m = x;
				}
			}
			if (m == null) {
				throw new Refuse("1", "会员信息不存在");
			}
			JSONObject o = book(st, req, u, "1", "1", m.getString("realname"), m.getString("mobile"));
			o.put("memberId", m.getString("memberID"));
			o.put("memberCardId", m.getString("cardID"));
			return new Answer("预订成功", null);
		});
		s.handle("saveOrderFieldByNonMember", req -> {
			JSONObject u = req.user();
			if (st.find("appUsers", "mobile", req.p("bookmobile")) == null) {
				throw new Refuse("1", "用户信息不存在");
			}
			book(st, req, u, "1", "1", req.p("bookname"), req.p("bookmobile"));
			return new Answer("预订成功", null);
		});
		s.handle("onLineMakeFieldOrderAndPay", req -> {
			JSONObject u = req.user();
			JSONObject o = book(st, req, u, "0", "0", u.getString("custName"), u.getString("mobile"));
			JSONObject r = new JSONObject(true);
			r.put("orderId", o.getString("id"));
			r.put("content", "out_trade_no=" + o.getString("orderUID") + "&total_amount=" + o.getString("expense") + "&subject=场地预订");
			return r;
		});
		s.handle("offlineFreeBook", req -> {
			JSONObject u = req.user();
			JSONObject o = book(st, req, u, "3", "1", req.p("bookname"), req.p("bookmobile"));
			o.put("deductions", o.getString("expense"));
			o.put("payExpense", "0.00");
			return new Answer("预订成功", null);
		});
	}

	/** The one rule for "is this hour busy": weekends all day, weekdays after 15:00 (15:00-16:00 is still idle). */
	static boolean busy(LocalDate date, int hour) {
		return hour > 15 || date.getDayOfWeek().getValue() > 5;
	}

	private static JSONObject quota(State st, String stadiumId) {
		JSONObject q = st.find("quotas", "stadiumId", stadiumId);
		if (q == null) {
			throw new Refuse("1", "场馆不存在");
		}
		return q;
	}

	/** The month's booked hours per kind (KINDS order): {idle, busy}; cancelled orders and sub-orders don't count. */
	private static int[][] used(State st, String stadiumId, YearMonth month) {
		int[][] used = new int[3][2];
		String prefix = month.toString();
		for (JSONObject o : st.table("orders")) {
			int k = "1".equals(o.getString("orderType")) ? 0 : "0".equals(o.getString("orderType")) ? 1 : "3".equals(o.getString("orderType")) ? 2 : -1;
			if (k < 0 || "3".equals(o.getString("status")) || !stadiumId.equals(o.getString("stadiumId"))
					|| o.getString("date") == null || !o.getString("date").startsWith(prefix)) {
				continue;
			}
			LocalDate d = LocalDate.parse(o.getString("date"), ISO_DAY);
			for (Object x : o.getJSONArray("sons")) {
				JSONObject son = (JSONObject) x;
				if ("3".equals(son.getString("status"))) {
					continue;
				}
				for (int h = son.getIntValue("startHour"); h < son.getIntValue("endHour"); h++) {
					used[k][busy(d, h) ? 1 : 0]++;
				}
			}
		}
		return used;
	}

	private static LocalDate date(Req req) {
		try {
			return LocalDate.parse(req.p("date"), DAY);
		} catch (RuntimeException e) {
			throw new Refuse("1", "日期格式错误");
		}
	}

	/** orderList: [{fieldid, startTime, endTime (exclusive)}], as the screens build it. */
	private static List<JSONObject> runs(Req req) {
		List<JSONObject> runs = new ArrayList<>();
		try {
			for (Object x : JSON.parseArray(req.p("orderList"))) {
				JSONObject run = (JSONObject) x;
				if (run.getString("fieldid") == null || run.getIntValue("startTime") >= run.getIntValue("endTime")) {
					throw new Refuse("1", "预订时段有误");
				}
				runs.add(run);
			}
		} catch (RuntimeException e) {
			throw e instanceof Refuse ? e : new Refuse("1", "预订时段有误");
		}
		if (runs.isEmpty()) {
			throw new Refuse("1", "当前未选择任何场地");
		}
		return runs;
	}

	/** Checks the hours (court, opening hours, past, free) and the quota, then stores the order. */
	private static JSONObject book(State st, Req req, JSONObject user, String orderType, String status, String bookName, String bookMobile) {
		String stadiumId = req.p("stadiumId");
		if (!stadiumId.equals(user.getString("stadiumId"))) {
			throw new Refuse("1", "该账号尚无操作权限");
		}
		LocalDate date = date(req);
		List<JSONObject> runs = runs(req);
		LocalDateTime now = LocalDateTime.now();
		int kind = "1".equals(orderType) ? 0 : "0".equals(orderType) ? 1 : 2;
		int idle = 0;
		int busy = 0;
		String id = st.nextId("");
		JSONArray sons = new JSONArray();
		BigDecimal total = BigDecimal.ZERO;
		for (JSONObject run : runs) {
			JSONObject court = st.find("courts", "id", run.getString("fieldid"));
			if (court == null || !stadiumId.equals(court.getString("stadiumId"))) {
				throw new Refuse("1", "场地不存在");
			}
			int from = run.getIntValue("startTime");
			int to = run.getIntValue("endTime");
			if (from < court.getIntValue("startHour") || to > court.getIntValue("endHour")) {
				throw new Refuse("1", court.getString("name") + "不在营业时间内");
			}
			BigDecimal sum = BigDecimal.ZERO;
			for (int h = from; h < to; h++) {
				String slot = String.format("%s %02d:00-%02d:00", court.getString("name"), h, h + 1);
				if (date.isBefore(now.toLocalDate()) || date.equals(now.toLocalDate()) && h < now.getHour()) {
					throw new Refuse("1", slot + " 订场时间已过");
				}
				if (!"0".equals(GridApi.flag(st, court.getString("id"), date, h))) {
					throw new Refuse("1", slot + " 已被预订或锁定，请重新选择");
				}
				sum = sum.add(new BigDecimal(GridApi.hourPrice(court, date, h)));
				if (busy(date, h)) {
					busy++;
				} else {
					idle++;
				}
			}
			JSONObject son = new JSONObject(true);
			son.put("fieldorderid", id + "-" + (sons.size() + 1));
			son.put("fieldId", court.getString("id"));
			son.put("startHour", from);
			son.put("endHour", to);
			son.put("expense", money(sum));
			son.put("status", status);
			son.put("fieldOrderCode", String.format("%06d", Math.floorMod((id + "-" + sons.size()).hashCode(), 1000000)));
			son.put("confirmTime", "");
			sons.add(son);
			total = total.add(sum);
		}
		JSONObject quota = quota(st, stadiumId);
		int[] used = used(st, stadiumId, YearMonth.from(date))[kind];
		if (busy > 0 && quota.getIntValue(KINDS[kind] + "Busy") - used[1] < busy) {
			throw new Refuse("1", KIND_NAMES[kind] + "忙时额度已用完");
		}
		if (idle > 0 && quota.getIntValue(KINDS[kind] + "Idle") - used[0] < idle) {
			throw new Refuse("1", KIND_NAMES[kind] + "闲时额度已用完");
		}
		String created = now.format(TIME);
		JSONObject o = new JSONObject(true);
		o.put("id", id);
		o.put("orderUID", "D" + now.format(DAY) + String.format("%05d", Long.parseLong(id) % 100000));
		o.put("stadiumId", stadiumId);
		o.put("orderType", orderType);
		o.put("status", status);
		o.put("date", date.format(ISO_DAY));
		o.put("bookName", bookName);
		o.put("bookMobile", bookMobile);
		o.put("memberId", "");
		o.put("memberCardId", "");
		o.put("userId", user.getString("userid"));
		o.put("custId", user.getString("custId"));
		o.put("expense", money(total));
		o.put("payExpense", money(total));
		o.put("deductions", "");
		o.put("createTime", created);
		o.put("payTime", "1".equals(status) ? created : "");
		o.put("isTraing", "1".equals(req.p("isTraing")) ? "1" : "0");
		o.put("preVideos", req.p("preVideos"));
		o.put("sons", sons);
		st.table("orders").add(o);
		return o;
	}

	private static String money(BigDecimal v) {
		return v.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}
