// Stand-in for the stadium backend (its data in memory: tables of records, seeded from stubserver/seed/*.json), run in-process by the tests and the start.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class State {
	private static final String[] AREAS = {"accounts", "grid", "booking", "orders", "devices", "courses"};
	private static final Pattern DAYS = Pattern.compile("@(date|month)([+-]\\d+)(.*)", Pattern.DOTALL);
	private static final Pattern MINUTES = Pattern.compile("@now([+-]\\d+)m(.*)", Pattern.DOTALL);

	public final Map<String, List<JSONObject>> tables = new LinkedHashMap<>();
	private long lastId;

	/** The table's records (an empty, kept table when the seed has none). */
	public List<JSONObject> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** The first record of the table whose field key has this value as text, or null. */
	public JSONObject find(String table, String key, String value) {
		for (JSONObject r : table(table)) {
			if (value != null && value.equals(r.getString(key))) {
				return r;
			}
		}
		return null;
	}

	/** A new id: prefix + a number from 100001 up (seed ids must not take that form). */
	public String nextId(String prefix) {
		return prefix + (++lastId);
	}

	/** Empties the state and fills it from the seed files. */
	void load() {
		tables.clear();
		lastId = 100000;
		for (String area : AREAS) {
			JSONObject seed = read("stubserver/seed/" + area + ".json");
			if (seed == null) {
				continue;
			}
			for (String name : seed.keySet()) {
				Object rows = seed.get(name);
				if (!(rows instanceof JSONArray)) {
					continue;
				}
				for (Object row : (JSONArray) rows) {
					table(name).add((JSONObject) resolve(row));
				}
			}
		}
	}

	private static JSONObject read(String resource) {
		try (InputStream in = State.class.getClassLoader().getResourceAsStream(resource)) {
			if (in == null) {
				return null;
			}
			return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
		} catch (IOException e) {
			throw new IllegalStateException(resource, e);
		}
	}

	/** Turns "@date±N" (yyyy-MM-dd), "@month±N" (yyyy-MM) and "@now±Nm" (yyyy-MM-dd HH:mm:ss) into times from now; any text after the token stays. */
	private static Object resolve(Object v) {
		if (v instanceof JSONObject) {
			JSONObject o = (JSONObject) v;
			for (Map.Entry<String, Object> e : o.entrySet()) {
				e.setValue(resolve(e.getValue()));
			}
			return o;
		}
		if (v instanceof JSONArray) {
			JSONArray a = (JSONArray) v;
			for (int i = 0; i < a.size(); i++) {
				a.set(i, resolve(a.get(i)));
			}
			return a;
		}
		if (v instanceof String) {
			String s = (String) v;
			Matcher m = DAYS.matcher(s);
			if (m.matches()) {
				LocalDate d = LocalDate.now();
				int n = Integer.parseInt(m.group(2).replace("+", ""));
				return m.group(1).equals("date")
						? d.plusDays(n).format(DateTimeFormatter.ofPattern("yyyy-MM-dd")) + m.group(3)
						: d.plusMonths(n).format(DateTimeFormatter.ofPattern("yyyy-MM")) + m.group(3);
			}
			m = MINUTES.matcher(s);
			if (m.matches()) {
				int n = Integer.parseInt(m.group(1).replace("+", ""));
				return LocalDateTime.now().plusMinutes(n).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")) + m.group(2);
			}
		}
		return v;
	}
}
