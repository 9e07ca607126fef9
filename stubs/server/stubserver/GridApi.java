// Stand-in for the stadium backend (the sale grid of courts by hour), run in-process by the tests and the start.
// Hour price (hourPrice): a court's busyPrice when the hour is busy, else its price (idle). Busy (isBusy): all day on
// Saturday and Sunday, and from 18:00 on weekdays. The booking area prices its orders with the same two functions.
// Also here: messages of a stadium (getStadiumMessageCount/List) and the app's current version (getAppVersion).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class GridApi {
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	static final DateTimeFormatter DAY8 = DateTimeFormatter.ofPattern("yyyyMMdd");
	private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
	private static final int DAYS = 7;
	private static final int PAGE = 10;

	static void register(StubServer s) {
		State st = s.state();
		s.handle("getStadiumSalesDetail", req -> {
			JSONObject u = req.user();
			String stadiumId = u.getString("stadiumId");
			LocalDate date = req.p("date").isEmpty() ? LocalDate.now() : day(req.p("date"));
			JSONObject out = new JSONObject(true);
			out.put("stadiumId", stadiumId);
			out.put("date", date.format(DAY8));
			JSONArray left = new JSONArray();
			for (int i = 0; i < DAYS; i++) {
				LocalDate d = LocalDate.now().plusDays(i);
				JSONObject tab = new JSONObject(true);
				tab.put("date", d.format(DAY));
				tab.put("week", i == 0 ? "今天" : i == 1 ? "明天" : WEEK[d.getDayOfWeek().getValue() - 1]);
				tab.put("count", String.valueOf(courtsLeft(st, stadiumId, d)));
				JSONObject disc = null;
				for (JSONObject r : st.table("discounts")) {
					if (stadiumId.equals(r.getString("stadiumId")) && d.format(DAY).equals(r.getString("date"))) {
						disc = r;
					}
				}
				tab.put("cheap", disc == null ? "1" : disc.getString("cheap"));
				tab.put("discounttype", disc == null ? "" : disc.getString("discounttype"));
				left.add(tab);
			}
			out.put("gLeftList", left);
			JSONArray fields = new JSONArray();
			for (JSONObject c : courts(st, stadiumId)) {
				JSONObject f = new JSONObject(true);
				f.put("fid", c.getString("id"));
				f.put("name", c.getString("name"));
				f.put("isBindingSales", c.getString("isBindingSales"));
				JSONArray slots = new JSONArray();
				for (int h = c.getIntValue("startHour"); h < c.getIntValue("endHour"); h++) {
					JSONObject order = orderAt(st, c.getString("id"), date, h);
					JSONObject slot = new JSONObject(true);
					slot.put("time", String.valueOf(h));
					slot.put("flag", flag(st, c.getString("id"), date, h));
					slot.put("price", hourPrice(c, date, h));
					slot.put("relprice", hourPrice(c, date, h));
					slot.put("fieldId", c.getString("id"));
					slot.put("fieldName", c.getString("name"));
					slot.put("timebucketid", c.getString("id") + "-" + date.format(DAY8) + "-" + h);
					slot.put("fieldorderid", order == null ? "" : order.getString("id"));
					slots.add(slot);
				}
				f.put("siteStatus", slots);
				fields.add(f);
			}
			out.put("statusList", fields);
			return out;
		});
		s.handle("lock", req -> {
			JSONObject u = req.user();
			List<Object[]> slots = slots(st, u, req.p("timebucketid"));
			for (Object[] t : slots) {
				String f = flag(st, (String) t[0], (LocalDate) t[1], (Integer) t[2]);
				if ("4".equals(f)) {
					throw new Refuse("1", "场地已锁定，无需重复锁定");
				}
				if (!"0".equals(f)) {
					throw new Refuse("1", "场地已被预订，不能锁定");
				}
			}
			for (Object[] t : slots) {
				JSONObject lock = new JSONObject(true);
				lock.put("id", st.nextId("L"));
				lock.put("stadiumId", u.getString("stadiumId"));
				lock.put("fieldId", t[0]);
				lock.put("date", ((LocalDate) t[1]).format(DAY));
				lock.put("hour", String.valueOf(t[2]));
				lock.put("remark", req.p("remark"));
				lock.put("createTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
				lock.put("userId", u.getString("userid"));
				st.table("locks").add(lock);
			}
			return new Answer("锁场成功", null);
		});
		s.handle("unlock", req -> {
			JSONObject u = req.user();
			List<Object[]> slots = slots(st, u, req.p("timebucketid"));
			boolean orders = false;
			for (Object[] t : slots) {
				String f = flag(st, (String) t[0], (LocalDate) t[1], (Integer) t[2]);
				if ("0".equals(f)) {
					throw new Refuse("1", "场地未锁定，无法解锁");
				}
				if (!"4".equals(f) && !"3".equals(f)) {
					throw new Refuse("1", "只能解锁锁定的场地或撤销长订订单");
				}
				orders |= "3".equals(f);
			}
			for (Object[] t : slots) {
				String fieldId = (String) t[0];
				LocalDate date = (LocalDate) t[1];
				int hour = (Integer) t[2];
				JSONObject lock = lockAt(st, fieldId, date, hour);
				if (lock != null) {
					st.table("locks").remove(lock);
				} else {
					cancelHour(st, orderAt(st, fieldId, date, hour), fieldId, hour);
				}
			}
			return new Answer(orders ? "长订订单撤单成功" : "解锁成功", null);
		});
		s.handle("getLockInfo", req -> {
			JSONObject u = req.user();
			JSONObject c = court(st, u, req.p("fieldId"));
			LocalDate date = day(req.p("date"));
			int hour = Integer.parseInt(req.p("time"));
			JSONObject lock = lockAt(st, c.getString("id"), date, hour);
			if (lock == null) {
				throw new Refuse("1", "该场地未锁定");
			}
			JSONObject vo = new JSONObject(true);
			vo.put("title", "场馆方锁定");
			vo.put("ground", c.getString("name"));
			vo.put("orderTime", date.format(DAY) + " " + hours(hour, hour + 1));
			vo.put("remark", lock.getString("remark"));
			return vo;
		});
		s.handle("apiGetStadiumOrdersByDate", req -> {
			JSONObject u = req.user();
			JSONObject c = court(st, u, req.p("fieldId"));
			LocalDate date = day(req.p("date"));
			JSONObject order = orderAt(st, c.getString("id"), date, Integer.parseInt(req.p("time")));
			if (order == null) {
				throw new Refuse("1", "该场地暂无订单");
			}
			JSONObject fo = new JSONObject(true);
			fo.put("userNickName", order.getString("bookName"));
			fo.put("mobile", order.getString("bookMobile"));
			fo.put("timeDetail", date.format(DAY) + " " + timeText(st, order));
			fo.put("expense", order.getString("payExpense"));
			return fo;
		});
		s.handle("apiGetTimepiontOrderInfo", req -> {
			String fieldId = req.p("fieldid");
			String start = req.p("validstarttime");
			if (fieldId.isEmpty() || start.length() < 13) {
				throw new Refuse("1", "参数错误");
			}
			LocalDate date = day(start.substring(0, 10));
			JSONObject order = orderAt(st, fieldId, date, Integer.parseInt(start.substring(11, 13)));
			if (order == null) {
				throw new Refuse("1", "该时段没有订单");
			}
			JSONArray list = new JSONArray();
			for (JSONObject son : sons(order)) {
				if (fieldId.equals(son.getString("fieldId"))) {
					for (int h = son.getIntValue("startHour"); h < son.getIntValue("endHour"); h++) {
						JSONObject b = new JSONObject();
						b.put("fieldTimebucketid", fieldId + "-" + date.format(DAY8) + "-" + h);
						list.add(b);
					}
				}
			}
			JSONObject out = new JSONObject(true);
			out.put("fieldorderid", order.getString("id"));
			out.put("fieldid", fieldId);
			out.put("fieldTimebucketList", list);
			return out;
		});
		s.handle("apiCancelFieldOrder", req -> {
			JSONObject u = req.user();
			JSONObject order = st.find("orders", "id", req.p("fieldorderid"));
			if (order == null || !u.getString("stadiumId").equals(order.getString("stadiumId"))) {
				throw new Refuse("1", "订单不存在");
			}
			if ("3".equals(order.getString("status"))) {
				throw new Refuse("1", "订单已撤销");
			}
			order.put("status", "3");
			for (JSONObject son : sons(order)) {
				son.put("status", "3");
			}
			return new Answer("撤单成功", null);
		});
		s.handle("getStadiumMessageCount", req -> {
			int n = 0;
			for (JSONObject m : st.table("messages")) {
				if (req.p("stadiumId").equals(m.getString("stadiumId")) && !"1".equals(m.getString("readflag"))) {
					n++;
				}
			}
			JSONObject out = new JSONObject();
			out.put("messageCount", n);
			return out;
		});
		s.handle("getStadiumMessageList", req -> {
			JSONObject u = req.user();
			List<JSONObject> mine = new ArrayList<>();
			for (JSONObject m : st.table("messages")) {
				if (u.getString("stadiumId").equals(m.getString("stadiumId"))) {
					mine.add(m);
				}
			}
			mine.sort(Comparator.comparing((JSONObject m) -> m.getString("createtime")).reversed());
			int page = Math.max(1, req.p("pageNum").isEmpty() ? 1 : Integer.parseInt(req.p("pageNum")));
			return new JSONArray(new ArrayList<>(mine.subList(Math.min(mine.size(), (page - 1) * PAGE), Math.min(mine.size(), page * PAGE))));
		});
		s.handle("getAppVersion", req -> {
			List<JSONObject> versions = st.table("appVersions");
			if (versions.isEmpty()) {
				throw new Refuse("1", "暂无版本信息");
			}
			JSONObject v = versions.get(versions.size() - 1);
			JSONObject out = new JSONObject(true);
			out.put("versionName", v.getString("versionName"));
			String url = v.getString("downloadUrl");
			out.put("downloadUrl", url.startsWith("/") ? s.url() + url : url);
			return out;
		});
	}

	/** Busy hours: all day at weekends, from 18:00 on weekdays. */
	static boolean isBusy(LocalDate date, int hour) {
		return date.getDayOfWeek() == DayOfWeek.SATURDAY || date.getDayOfWeek() == DayOfWeek.SUNDAY || hour >= 18;
	}

	/** The court's price of that hour ("80" idle / "120" busy in the seed), as the grid shows it. */
	static String hourPrice(JSONObject court, LocalDate date, int hour) {
		return court.getString(isBusy(date, hour) ? "busyPrice" : "price");
	}

	static LocalDate day(String text) {
		return LocalDate.parse(text, text.contains("-") ? DAY : DAY8);
	}

	static List<JSONObject> courts(State st, String stadiumId) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject c : st.table("courts")) {
			if (stadiumId.equals(c.getString("stadiumId"))) {
				out.add(c);
			}
		}
		return out;
	}

	/** The court of the user's stadium, else Refuse. */
	private static JSONObject court(State st, JSONObject u, String fieldId) {
		JSONObject c = st.find("courts", "id", fieldId);
		if (c == null || !u.getString("stadiumId").equals(c.getString("stadiumId"))) {
			throw new Refuse("1", "场地不存在");
		}
		return c;
	}

	/** The order (not cancelled) whose live sub-order holds the court at that hour, else null. */
	static JSONObject orderAt(State st, String fieldId, LocalDate date, int hour) {
		for (JSONObject o : st.table("orders")) {
			if ("3".equals(o.getString("status")) || !date.format(DAY).equals(o.getString("date"))) {
				continue;
			}
			for (JSONObject son : sons(o)) {
				if (fieldId.equals(son.getString("fieldId")) && !"3".equals(son.getString("status"))
						&& son.getIntValue("startHour") <= hour && hour < son.getIntValue("endHour")) {
					return o;
				}
			}
		}
		return null;
	}

	private static JSONObject lockAt(State st, String fieldId, LocalDate date, int hour) {
		for (JSONObject l : st.table("locks")) {
			if (fieldId.equals(l.getString("fieldId")) && date.format(DAY).equals(l.getString("date"))
					&& String.valueOf(hour).equals(l.getString("hour"))) {
				return l;
			}
		}
		return null;
	}

	/** The grid flag of a slot: an order's kind ("1" online, "2" desk, "3" long-term, "5" free), "4" locked, else "0". */
	static String flag(State st, String fieldId, LocalDate date, int hour) {
		JSONObject o = orderAt(st, fieldId, date, hour);
		if (o != null) {
			switch (o.getString("orderType")) {
				case "0": return "1";
				case "1": return "2";
				case "2": return "3";
				default: return "5";
			}
		}
		return lockAt(st, fieldId, date, hour) != null ? "4" : "0";
	}

	/** Courts with a free hour on that day (today: from the current hour on). */
	private static int courtsLeft(State st, String stadiumId, LocalDate d) {
		int from = d.equals(LocalDate.now()) ? LocalDateTime.now().getHour() : 0;
		int n = 0;
		for (JSONObject c : courts(st, stadiumId)) {
			for (int h = Math.max(from, c.getIntValue("startHour")); h < c.getIntValue("endHour"); h++) {
				if ("0".equals(flag(st, c.getString("id"), d, h))) {
					n++;
					break;
				}
			}
		}
		return n;
	}

	/** The slots named by a JSON array of timebucketids ("F1011-20261217-9"): {fieldId, date, hour}; Refuse if one is not a slot of the user's stadium. */
	private static List<Object[]> slots(State st, JSONObject u, String ids) {
		List<Object[]> out = new ArrayList<>();
		JSONArray arr = ids.startsWith("[") ? JSON.parseArray(ids) : new JSONArray();
		for (Object id : arr) {
			String[] p = String.valueOf(id).split("-");
			JSONObject c = p.length == 3 ? st.find("courts", "id", p[0]) : null;
			if (c == null || !u.getString("stadiumId").equals(c.getString("stadiumId"))
					|| Integer.parseInt(p[2]) < c.getIntValue("startHour") || Integer.parseInt(p[2]) >= c.getIntValue("endHour")) {
				throw new Refuse("1", "场地不存在");
			}
			out.add(new Object[]{p[0], LocalDate.parse(p[1], DAY8), Integer.parseInt(p[2])});
		}
		if (out.isEmpty()) {
			throw new Refuse("1", "当前未选择任何场地");
		}
		return out;
	}

	/** Takes one hour out of an order's sub-order on that court (splitting it when the hour is inside); an order left with no hour is cancelled. */
	private static void cancelHour(State st, JSONObject order, String fieldId, int hour) {
		LocalDate date = day(order.getString("date"));
		JSONArray sons = order.getJSONArray("sons");
		for (JSONObject son : sons(order)) {
			int from = son.getIntValue("startHour");
			int to = son.getIntValue("endHour");
			if (!fieldId.equals(son.getString("fieldId")) || "3".equals(son.getString("status")) || hour < from || hour >= to) {
				continue;
			}
			if (hour + 1 < to) {
				JSONObject rest = (JSONObject) son.clone();
				rest.put("fieldorderid", order.getString("id") + "-" + (sons.size() + 1));
				rest.put("startHour", hour + 1);
				sons.add(rest);
			}
			son.put("endHour", hour);
			if (hour == from) {
				son.put("status", "3");
			}
		}
		BigDecimal total = BigDecimal.ZERO;
		boolean live = false;
		for (JSONObject son : sons(order)) {
			if ("3".equals(son.getString("status"))) {
				continue;
			}
			JSONObject c = st.find("courts", "id", son.getString("fieldId"));
			BigDecimal part = BigDecimal.ZERO;
			for (int h = son.getIntValue("startHour"); h < son.getIntValue("endHour"); h++) {
				part = part.add(new BigDecimal(hourPrice(c, date, h)));
			}
			son.put("expense", money(part));
			total = total.add(part);
			live = true;
		}
		order.put("expense", money(total));
		order.put("payExpense", money(total));
		if (!live) {
			order.put("status", "3");
		}
	}

	/** "1号场 09:00-11:00" per sub-order, joined by ", ". */
	private static String timeText(State st, JSONObject order) {
		StringBuilder sb = new StringBuilder();
		for (JSONObject son : sons(order)) {
			if ("3".equals(son.getString("status"))) {
				continue;
			}
			JSONObject c = st.find("courts", "id", son.getString("fieldId"));
			sb.append(sb.length() == 0 ? "" : ", ").append(c == null ? son.getString("fieldId") : c.getString("name"))
					.append(' ').append(hours(son.getIntValue("startHour"), son.getIntValue("endHour")));
		}
		return sb.toString();
	}

	private static String hours(int from, int to) {
		return String.format("%02d:00-%02d:00", from, to);
	}

	private static List<JSONObject> sons(JSONObject order) {
		List<JSONObject> out = new ArrayList<>();
		JSONArray a = order.getJSONArray("sons");
		for (int i = 0; a != null && i < a.size(); i++) {
			out.add(a.getJSONObject(i));
		}
		return out;
	}

	private static String money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
