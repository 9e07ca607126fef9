// Stand-in for the stadium backend (stadium details and device control: lamps, locks, cameras), run in-process by the tests and the start.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class DeviceApi {
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	static void register(StubServer s) {
		State st = s.state();
		s.handle("getStadiumDetail", req -> {
			JSONObject stadium = st.find("stadiums", "id", req.p("stadiumId"));
			if (stadium == null) {
				throw new Refuse("1", "场馆不存在");
			}
			JSONObject more = st.find("stadiumDetails", "stadiumId", req.p("stadiumId"));
			JSONObject d = new JSONObject(true);
			d.put("stadiumId", stadium.getString("id"));
			d.put("stadiumName", stadium.getString("name"));
			d.put("address", stadium.getString("address"));
			d.put("latitude", stadium.getString("lat"));
			d.put("longitude", stadium.getString("lng"));
			d.put("workStartTime", stadium.getString("openHour"));
			d.put("workEndTime", stadium.getString("closeHour"));
			d.put("mobile", stadium.getString("tel"));
			d.put("description", stadium.getString("description"));
			d.put("stadiumphotos", more == null ? new JSONArray() : more.getJSONArray("photos"));
			d.put("dynamicLabelList", more == null ? new JSONArray() : more.getJSONArray("dynamicLabels"));
			d.put("staticLabelList", more == null ? new JSONArray() : more.getJSONArray("staticLabels"));
			d.put("commentList", more == null ? new JSONArray() : more.getJSONArray("comments"));
			return d;
		});
		s.handle("getOperateDeviceInfoNew", req -> {
			JSONObject stadium = smartStadium(st, req);
			Map<String, String> fields = fields(st, stadium.getString("id"));
			String fieldId = field(fields, req.p("fieldId"));
			JSONArray fieldList = new JSONArray();
			for (Map.Entry<String, String> f : fields.entrySet()) {
				JSONObject o = new JSONObject(true);
				o.put("fieldId", f.getKey());
				o.put("fieldName", f.getValue());
				fieldList.add(o);
			}
			JSONArray lamps = new JSONArray(), locks = new JSONArray();
			for (JSONObject dev : devices(st, stadium.getString("id"), fieldId)) {
				if (dev.getString("type").equals("video")) {
					continue;
				}
				JSONObject o = new JSONObject(true);
				o.put("name", dev.getString("name"));
				o.put("status", status(dev));
				o.put("index", dev.getString("index"));
				(dev.getString("type").equals("1") ? lamps : locks).add(o);
			}
			JSONObject more = st.find("stadiumDetails", "stadiumId", stadium.getString("id"));
			JSONObject d = new JSONObject(true);
			d.put("stadiumId", stadium.getString("id"));
			d.put("stadiumName", stadium.getString("name"));
			d.put("did", more == null ? "" : more.getString("did"));
			d.put("fieldCount", String.valueOf(fields.size()));
			d.put("fieldList", fieldList);
			d.put("lampArray", lamps);
			d.put("lockArray", locks);
			return d;
		});
		s.handle("getVideoDeviceList", req -> {
			JSONObject stadium = smartStadium(st, req);
			String fieldId = field(fields(st, stadium.getString("id")), req.p("fieldId"));
			JSONArray cams = new JSONArray();
			for (JSONObject dev : devices(st, stadium.getString("id"), fieldId)) {
				if (dev.getString("type").equals("video")) {
					JSONObject o = new JSONObject(true);
					o.put("id", dev.getString("id"));
					o.put("stadiumid", dev.getString("stadiumId"));
					o.put("fieldid", dev.getString("fieldId"));
					o.put("name", dev.getString("name"));
					o.put("index", dev.getString("index"));
					cams.add(o);
				}
			}
			JSONObject d = new JSONObject(true);
			d.put("deviceArray", cams);
			return d;
		});
		s.handle("operateDevice", req -> {
			JSONObject stadium = smartStadium(st, req);
			JSONObject dev = null;
			for (JSONObject x : devices(st, stadium.getString("id"), req.p("fieldId"))) {
				if (x.getString("type").equals(req.p("deviceType")) && x.getString("name").equals(req.p("deviceName"))) {
					dev = x;
				}
			}
			if (dev == null) {
				throw new Refuse("1", "设备不存在");
			}
			if (!dev.getBooleanValue("online")) {
				throw new Refuse("1", "当前设备不在线");
			}
			boolean lamp = dev.getString("type").equals("1");
			if (req.p("operateType").equals("0")) {
				dev.put("state", "0");
				dev.put("until", "");
				return new Answer(lamp ? "关灯成功" : "关锁成功", null);
			}
			if (!req.p("operateType").equals("1")) {
				throw new Refuse("1", "操作类型错误");
			}
			int minutes;
			try {
				minutes = Integer.parseInt(req.p("operateTime"));
			} catch (NumberFormatException e) {
				throw new Refuse("1", "时长错误");
			}
			if (minutes > 24 * 60) {
				throw new Refuse("1", lamp ? "开灯时间不能超过24小时" : "开锁时间不能超过24小时");
			}
			if (lamp && minutes < 5) {
				throw new Refuse("1", "开灯时间最少为5分钟");
			}
			// A lock opened for the current minute (0 or -1 minutes) still opens, for one minute.
			dev.put("state", "1");
			dev.put("until", LocalDateTime.now().plusMinutes(Math.max(minutes, 1)).format(TIME));
			return new Answer(lamp ? "开灯成功" : "开锁成功", null);
		});
		s.handle("getStadiumStream", req -> {
			JSONObject stadium = smartStadium(st, req);
			JSONObject cam = st.find("devices", "id", req.p("deviceId"));
			if (cam == null || !cam.getString("type").equals("video") || !cam.getString("stadiumId").equals(stadium.getString("id"))) {
				throw new Refuse("1", "监控设备不存在");
			}
			JSONObject d = new JSONObject(true);
			d.put("inputRtmp", cam.getString("stream") == null ? "" : cam.getString("stream"));
			return d;
		});
	}

	/** The stadium of the request's staff account, which must have smart devices and the device permission 1701. */
	private static JSONObject smartStadium(State st, Req req) {
		JSONObject u = req.user();
		if (!u.getJSONArray("menuIds").contains("1701")) {
			throw new Refuse("1", "该账号尚无操作权限");
		}
		JSONObject stadium = st.find("stadiums", "id", u.getString("stadiumId"));
		if (stadium == null || !"0".equals(stadium.getString("device"))) {
			throw new Refuse("1", "该场馆未开通智能设备");
		}
		return stadium;
	}

	/** The stadium's courts that carry devices, fieldId → fieldName, in seed order. */
	private static Map<String, String> fields(State st, String stadiumId) {
		Map<String, String> fields = new LinkedHashMap<>();
		for (JSONObject d : st.table("devices")) {
			if (stadiumId.equals(d.getString("stadiumId"))) {
				fields.putIfAbsent(d.getString("fieldId"), d.getString("fieldName"));
			}
		}
		return fields;
	}

	/** The asked court; "" means the first one. */
	private static String field(Map<String, String> fields, String fieldId) {
		if (fieldId.isEmpty()) {
			return fields.isEmpty() ? "" : fields.keySet().iterator().next();
		}
		if (!fields.containsKey(fieldId)) {
			throw new Refuse("1", "场地不存在");
		}
		return fieldId;
	}

	private static List<JSONObject> devices(State st, String stadiumId, String fieldId) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject d : st.table("devices")) {
			if (stadiumId.equals(d.getString("stadiumId")) && fieldId.equals(d.getString("fieldId"))) {
				list.add(d);
			}
		}
		return list;
	}

	/** "-1" offline, "1" on/open until its time, else "0"; a device whose time is over turns back off/closed here. */
	private static String status(JSONObject dev) {
		if (!dev.getBooleanValue("online")) {
			return "-1";
		}
		String until = dev.getString("until");
		if ("1".equals(dev.getString("state")) && !until.isEmpty() && !LocalDateTime.parse(until, TIME).isAfter(LocalDateTime.now())) {
			dev.put("state", "0");
			dev.put("until", "");
		}
		return dev.getString("state");
	}
}
