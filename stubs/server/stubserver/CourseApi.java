// Stand-in for the stadium backend (business data of a month, voucher check-in by QR code or number, course sign-in), run in-process by the tests and the start.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class CourseApi {
	/** A course voucher checked in again within this many minutes of the last sign-in is refused. */
	static final int CHECK_IN_INTERVAL_MINUTES = 30;
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	static void register(StubServer s) {
		State st = s.state();
		s.handle("apiManagerementConsultant", req -> month(st, req));
		s.handle("apiGetQrcode", req -> {
			JSONObject v = "2".equals(req.p("type")) ? st.find("vouchers", "uuid", req.p("uuid"))
					: "1".equals(req.p("type")) ? st.find("vouchers", "code", req.p("code").toUpperCase()) : null;
			if (v == null) {
				throw new Refuse("1", "2".equals(req.p("type")) ? "无效的二维码" : "验证码不存在，请核对后重新输入");
			}
			JSONObject o = new JSONObject(true);
			o.put("targettype", v.getIntValue("targettype"));
			o.put("targetid", v.getIntValue("targetid"));
			return o;
		});
		s.handle("apiSetTrainCheckIn", req -> checkIn(st, req));
		s.handle("normalOrderDetail", req -> orderDetail(st, req.p("orderId")));
		s.handle("apiGetStadiumTrainList", req -> {
			operator(st, req.p("userId"), req.p("stadiumid"));
			JSONArray list = new JSONArray();
			for (JSONObject c : st.table("courses")) {
				if (c.getString("stadiumId").equals(req.p("stadiumid")) && c.getString("trainName").contains(req.p("keyword"))) {
					JSONObject o = new JSONObject(true);
					o.put("trainid", c.getString("trainid"));
					o.put("trainName", c.getString("trainName"));
					list.add(o);
				}
			}
			JSONObject o = new JSONObject();
			o.put("trainList", list);
			return o;
		});
		s.handle("apiGetAttendeList", req -> attendeList(st, course(st, req.p("trainid"), req.p("stadiumid"))));
		s.handle("apiTrainAttende", req -> {
			JSONObject op = operator(st, req.p("operateuser"), req.p("stadiumid"));
			JSONObject c = course(st, req.p("trainid"), req.p("stadiumid"));
			JSONObject m = member(c, "userid", req.p("userid"));
			long now = LocalDateTime.now().atZone(ZoneId.systemDefault()).toEpochSecond();
			long at = now;
			if (!req.p("timestamp").isEmpty()) {
				at = Long.parseLong(req.p("timestamp"));
				if (at < LocalDate.of(2018, 1, 1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond() || at > now + 60) {
					throw new Refuse("1", "补签时间须在2018-01-01至今之间");
				}
			} else if (signedToday(records(st, c, m))) {
				throw new Refuse("1", "该学员今日已签到");
			}
			sign(st, c, m, op, timeText(at));
			return null;
		});
		s.handle("apiDeleteAttendeRecord", req -> {
			JSONObject a = st.find("attendances", "attendeid", req.p("attendeid"));
			JSONObject c = a == null ? null : st.find("courses", "trainid", a.getString("trainid"));
			if (c == null) {
				throw new Refuse("1", "签到记录不存在");
			}
			operator(st, req.p("operateuser"), c.getString("stadiumId"));
			st.table("attendances").remove(a);
			return null;
		});
	}

	/** The month's hours sold and amount, and per day the number of orders and their amount: the stadium's orders not cancelled. */
	private static Object month(State st, Req req) {
		YearMonth ym;
		try {
			ym = YearMonth.parse(req.p("date"), DateTimeFormatter.ofPattern("yyyyMM"));
		} catch (DateTimeParseException e) {
			throw new Refuse("1", "日期格式有误");
		}
		int days = ym.lengthOfMonth();
		int[] orders = new int[days + 1];
		BigDecimal[] amount = new BigDecimal[days + 1];
		int hours = 0;
		BigDecimal total = BigDecimal.ZERO;
		boolean any = false;
		for (JSONObject o : st.table("orders")) {
			String date = o.getString("date");
			if (!req.p("stadiumId").equals(o.getString("stadiumId")) || "3".equals(o.getString("status"))
					|| date == null || !date.startsWith(ym.toString())) {
				continue;
			}
			int day = LocalDate.parse(date).getDayOfMonth();
			any = true;
			orders[day]++;
			for (Object x : o.getJSONArray("sons")) {
				JSONObject son = (JSONObject) x;
				if ("3".equals(son.getString("status"))) {
					continue;
				}
				BigDecimal e = money(son.getString("expense"));
				hours += son.getIntValue("endHour") - son.getIntValue("startHour");
				total = total.add(e);
				amount[day] = amount[day] == null ? e : amount[day].add(e);
			}
		}
		JSONArray info = new JSONArray();
		for (int d = 1; any && d <= days; d++) {
			JSONObject i = new JSONObject(true);
			i.put("date", ym.atDay(d).format(DateTimeFormatter.BASIC_ISO_DATE));
			i.put("hours", String.valueOf(orders[d]));
			i.put("orderExpenseCount", (amount[d] == null ? BigDecimal.ZERO : amount[d]).setScale(2).toPlainString());
			info.add(i);
		}
		JSONObject r = new JSONObject(true);
		r.put("monHours", String.valueOf(hours));
		r.put("monOrderExpenseCount", total.setScale(2).toPlainString());
		r.put("orderInfoArray", info);
		return r;
	}

	/** A course voucher (epID = a member's place in a course) signs the member in, unless signed in within the interval. */
	private static Object checkIn(State st, Req req) {
		JSONObject op = operator(st, req.p("operateuser"), req.p("stadiumid"));
		JSONObject c = null, m = null;
		for (JSONObject course : st.table("courses")) {
			for (Object x : course.getJSONArray("members")) {
				if (req.p("epID").equals(((JSONObject) x).getString("epid"))) {
					c = course;
					m = (JSONObject) x;
				}
			}
		}
		if (m == null) {
			throw new Refuse("1", "课程凭证无效");
		}
		if (!c.getString("stadiumId").equals(req.p("stadiumid"))) {
			throw new Refuse("1", "该课程不属于当前场馆");
		}
		List<JSONObject> done = records(st, c, m);
		JSONObject last = done.isEmpty() ? null : done.get(done.size() - 1);
		LocalDateTime now = LocalDateTime.now();
		JSONObject r = new JSONObject(true);
		if (last != null && !time(last).isAfter(now) && time(last).isAfter(now.minusMinutes(CHECK_IN_INTERVAL_MINUTES))) {
			r.put("repeatcheck", "1");
		} else {
			last = sign(st, c, m, op, now.format(TIME));
			done.add(last);
			r.put("repeatcheck", "0");
		}
		r.put("trainName", c.getString("trainName"));
		r.put("count", done.size());
		r.put("attendeid", last.getString("attendeid"));
		r.put("createtime", String.valueOf(seconds(time(last))));
		return r;
	}

	/** Records a sign-in of the member at the time; refused once the member has used up the course's classes. */
	private static JSONObject sign(State st, JSONObject c, JSONObject m, JSONObject op, String createtime) {
		if (records(st, c, m).size() >= m.getIntValue("classNumber")) {
			throw new Refuse("1", "该学员课时已用完（共" + m.getString("classNumber") + "节）");
		}
		JSONObject a = new JSONObject(true);
		a.put("attendeid", st.nextId("A"));
		a.put("trainid", c.getString("trainid"));
		a.put("userid", m.getString("userid"));
		a.put("createtime", createtime);
		a.put("operateuser", op.getString("custId"));
		st.table("attendances").add(a);
		return a;
	}

	private static Object attendeList(State st, JSONObject c) {
		JSONArray users = new JSONArray();
		int signed = 0;
		for (Object x : c.getJSONArray("members")) {
			JSONObject m = (JSONObject) x;
			List<JSONObject> done = records(st, c, m);
			JSONArray list = new JSONArray();
			for (int i = 0; i < done.size(); i++) {
				JSONObject a = new JSONObject(true);
				a.put("attendeid", done.get(i).getString("attendeid"));
				a.put("index", String.valueOf(i + 1));
				a.put("createtime", String.valueOf(seconds(time(done.get(i)))));
				list.add(a);
			}
			boolean today = signedToday(done);
			signed += today ? 1 : 0;
			JSONObject u = new JSONObject(true);
			for (String k : new String[]{"userid", "name", "nickName", "gender", "mobile", "classNumber"}) {
				u.put(k, m.getString(k) == null ? "" : m.getString(k));
			}
			u.put("isAttende", today ? "0" : "1");
			u.put("attendeCount", String.valueOf(done.size()));
			u.put("attendeList", list);
			users.add(u);
		}
		JSONObject r = new JSONObject(true);
		r.put("currentDate", String.valueOf(seconds(LocalDateTime.now())));
		r.put("trainid", c.getString("trainid"));
		r.put("trainName", c.getString("trainName"));
		r.put("attendeCount", signed);
		r.put("userList", users);
		return r;
	}

	/** An order with its sub-orders as the check-in screen reads it: order status 0 unpaid / 1 paid / 2 cancelled, sub-order 0 to check / 1 checked / 2 cancelled, times in Unix seconds. */
	private static Object orderDetail(State st, String orderId) {
		JSONObject o = st.find("orders", "id", orderId);
		if (o == null) {
			throw new Refuse("1", "订单不存在");
		}
		JSONObject stadium = st.find("stadiums", "id", o.getString("stadiumId"));
		LocalDate date = LocalDate.parse(o.getString("date"));
		String status = o.getString("status");
		JSONObject r = new JSONObject(true);
		r.put("orderId", o.getString("id"));
		r.put("orderUID", o.getString("orderUID"));
		r.put("stadiumId", o.getString("stadiumId"));
		r.put("staiumName", stadium == null ? "" : stadium.getString("name"));
		r.put("status", "3".equals(status) ? "2" : "1".equals(status) || "2".equals(status) ? "1" : "0");
		r.put("nickName", o.getString("bookName"));
		r.put("mobile", o.getString("bookMobile"));
		r.put("headImg", "");
		r.put("expense", o.getString("expense"));
		r.put("currenttime", String.valueOf(seconds(LocalDateTime.now())));
		JSONArray sons = new JSONArray();
		for (Object x : o.getJSONArray("sons")) {
			JSONObject son = (JSONObject) x;
			JSONObject court = st.find("courts", "id", son.getString("fieldId"));
			int start = son.getIntValue("startHour"), end = son.getIntValue("endHour");
			JSONObject b = new JSONObject(true);
			b.put("fieldorderid", son.getString("fieldorderid"));
			b.put("fieldOrderCode", son.getString("fieldOrderCode"));
			b.put("fieldid", son.getString("fieldId"));
			b.put("fieldName", court == null ? son.getString("fieldId") : court.getString("name"));
			b.put("validstarttime", String.valueOf(seconds(date.atStartOfDay().plusHours(start))));
			b.put("validendtime", String.valueOf(seconds(date.atStartOfDay().plusHours(end))));
			b.put("duration", String.valueOf(end - start));
			b.put("expense", son.getString("expense"));
			String ss = son.getString("status");
			b.put("status", "2".equals(ss) ? "1" : "3".equals(ss) ? "2" : "0");
			sons.add(b);
		}
		r.put("sonList", sons);
		return r;
	}

	/** The enabled staff account with this custId, of this stadium; else refused. */
	private static JSONObject operator(State st, String custId, String stadiumId) {
		JSONObject u = st.find("users", "custId", custId);
		if (u == null || !u.getBooleanValue("enabled")) {
			throw new Refuse("1", "请先登录");
		}
		if (!u.getString("stadiumId").equals(stadiumId)) {
			throw new Refuse("1", "无权操作其他场馆的课程");
		}
		return u;
	}

	private static JSONObject course(State st, String trainid, String stadiumId) {
		JSONObject c = st.find("courses", "trainid", trainid);
		if (c == null || !c.getString("stadiumId").equals(stadiumId)) {
			throw new Refuse("1", "课程不存在");
		}
		return c;
	}

	private static JSONObject member(JSONObject c, String key, String value) {
		for (Object x : c.getJSONArray("members")) {
			if (value.equals(((JSONObject) x).getString(key))) {
				return (JSONObject) x;
			}
		}
		throw new Refuse("1", "该学员未报名此课程");
	}

	/** The member's sign-ins of the course, oldest first. */
	private static List<JSONObject> records(State st, JSONObject c, JSONObject m) {
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject a : st.table("attendances")) {
			if (a.getString("trainid").equals(c.getString("trainid")) && a.getString("userid").equals(m.getString("userid"))) {
				r.add(a);
			}
		}
		r.sort(Comparator.comparing(CourseApi::time));
		return r;
	}

	private static boolean signedToday(List<JSONObject> records) {
		for (JSONObject a : records) {
			if (time(a).toLocalDate().equals(LocalDate.now())) {
				return true;
			}
		}
		return false;
	}

	private static LocalDateTime time(JSONObject attendance) {
		return LocalDateTime.parse(attendance.getString("createtime"), TIME);
	}

	private static long seconds(LocalDateTime t) {
		return t.atZone(ZoneId.systemDefault()).toEpochSecond();
	}

	private static String timeText(long s) {
		return LocalDateTime.ofInstant(Instant.ofEpochSecond(s), ZoneId.systemDefault()).format(TIME);
	}

	private static BigDecimal money(String s) {
		return s == null || s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
	}
}
