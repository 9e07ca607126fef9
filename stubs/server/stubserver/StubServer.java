// Stand-in for the stadium backend (the HTTP server: sign check, dispatch by method, answer envelope), run in-process by the tests and the start.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Starts a single shared server on a free loopback port, loads the seed state and registers each
 * API's handlers, then sets stadium.base to the server's URL. Each request body is read as JSON or
 * form fields, its sign is checked, and the method comes from the method param or else the last
 * path segment. The handler's result, a Refuse, or a runtime error is wrapped in the result_code
 * envelope. Answers are serialized by the synchronized answer method.
 */
public class StubServer {
	private static StubServer instance;

	private final Map<String, Handler> handlers = new HashMap<>();
	private final State state = new State();
	private HttpServer http;

	public static synchronized StubServer start() {
		if (instance == null) {
			StubServer s = new StubServer();
			s.state.load();
			AccountApi.register(s);
			GridApi.register(s);
			BookingApi.register(s);
			OrderApi.register(s);
			DeviceApi.register(s);
			CourseApi.register(s);
			try {
				s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			s.http.createContext("/", s::exchange);
			s.http.start();
			instance = s;
		}
		System.setProperty("stadium.base", instance.url());
		return instance;
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public synchronized void reset() {
		state.load();
	}

	public synchronized void handle(String method, Handler h) {
		handlers.put(method, h);
	}

	public State state() {
		return state;
	}

	private void exchange(HttpExchange ex) throws IOException {
		byte[] out;
		try {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			out = answer(ex.getRequestURI().getPath(), parse(body, type)).getBytes(StandardCharsets.UTF_8);
		} catch (RuntimeException e) {
			e.printStackTrace();
			out = envelope("1", String.valueOf(e), null).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static JSONObject parse(String body, String type) {
		String b = body.trim();
		if (b.startsWith("{") && (type == null || !type.contains("x-www-form-urlencoded"))) {
			return JSON.parseObject(b);
		}
		JSONObject form = new JSONObject();
		for (String pair : b.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return form;
	}

	private synchronized String answer(String path, JSONObject params) {
		if (!sign(params).equals(params.getString("sign"))) {
			return envelope("1", "签名错误", null);
		}
		String method = params.getString("method");
		if (method == null || method.isEmpty()) {
			String[] parts = path.split("/");
			method = parts.length == 0 ? "" : parts[parts.length - 1];
		}
		Handler h = handlers.get(method);
		if (h == null) {
			return envelope("1", "未知方法: " + method, null);
		}
		try {
			Object data = h.handle(new Req(params, path, state));
			if (data instanceof Answer) {
				Answer a = (Answer) data;
				return envelope("0", a.msg, a.data);
			}
			return envelope("0", "操作成功", data);
		} catch (Refuse r) {
			return envelope(r.code, r.getMessage(), null);
		}
	}

	/** SignUtils' rule: non-empty params but sign, sorted by key, "k=v&" each, then "key=YOUR_SIGN_KEY"; MD5 hex upper-case. */
	static String sign(JSONObject params) {
		TreeMap<String, String> sorted = new TreeMap<>();
		for (String k : params.keySet()) {
			sorted.put(k, params.getString(k));
		}
		sorted.remove("sign");
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : sorted.entrySet()) {
			if (e.getValue() != null && !e.getValue().isEmpty()) {
				sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
			}
		}
		sb.append("key=YOUR_SIGN_KEY");
		return md5(sb.toString()).toUpperCase();
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte x : d) {
				hex.append(String.format("%02x", x & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String envelope(String code, String msg, Object data) {
		JSONObject o = new JSONObject(true);
		o.put("result_code", code);
		o.put("result_msg", msg);
		if (data != null) {
			o.put("result_data", data);
		}
		return o.toJSONString();
	}
}
