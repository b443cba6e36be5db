/*
 * Stand-in for the app's backend (app.php/GuideApi/..., see ks.cos.constants.MCUrl and the tasks in
 * ks.cos.protocol) and for the Google reverse-geocoding request of ks.cos.utils.MapsApiUtils.
 * A small HTTP server on a free loopback port; its state lives in memory, seeded from
 * /guide-data.json. The endpoints themselves are in GuideApi.
 */
package ks.cos.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

/**
 * 导游端后台的替身服务器。测试和启动用start()启动，getUrl()作为系统属性guide.host。
 */
public class GuideServer {

	/** 占位图片（8x8 蓝色 JPEG），/img/... 及未上传的 /uploads/... 返回它 */
	private static final byte[] PLACEHOLDER = Base64.getDecoder().decode("/9j/4AAQSkZJRgABAgAAAQABAAD/2wBDAAgGBgcGBQgHBwcJCQgKDBQNDAsLDBkSEw8UHRofHh0aHBwgJC4nICIsIxwcKDcpLDAxNDQ0Hyc5PTgyPC4zNDL/2wBDAQkJCQwLDBgNDRgyIRwhMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjL/wAARCAAIAAgDASIAAhEBAxEB/8QAHwAAAQUBAQEBAQEAAAAAAAAAAAECAwQFBgcICQoL/8QAtRAAAgEDAwIEAwUFBAQAAAF9AQIDAAQRBRIhMUEGE1FhByJxFDKBkaEII0KxwRVS0fAkM2JyggkKFhcYGRolJicoKSo0NTY3ODk6Q0RFRkdISUpTVFVWV1hZWmNkZWZnaGlqc3R1dnd4eXqDhIWGh4iJipKTlJWWl5iZmqKjpKWmp6ipqrKztLW2t7i5usLDxMXGx8jJytLT1NXW19jZ2uHi4+Tl5ufo6erx8vP09fb3+Pn6/8QAHwEAAwEBAQEBAQEBAQAAAAAAAAECAwQFBgcICQoL/8QAtREAAgECBAQDBAcFBAQAAQJ3AAECAxEEBSExBhJBUQdhcRMiMoEIFEKRobHBCSMzUvAVYnLRChYkNOEl8RcYGRomJygpKjU2Nzg5OkNERUZHSElKU1RVVldYWVpjZGVmZ2hpanN0dXZ3eHl6goOEhYaHiImKkpOUlZaXmJmaoqOkpaanqKmqsrO0tba3uLm6wsPExcbHyMnK0tPU1dbX2Nna4uPk5ebn6Onq8vP09fb3+Pn6/9oADAMBAAIRAxEAPwB9FFFfVnzZ/9k=");

	private final HttpServer http;

	private final String url;

	private final GuideApi api;

	private GuideServer(HttpServer http) throws IOException {
		this.http = http;
		this.url = "http://127.0.0.1:" + http.getAddress().getPort();
		try (InputStream in = GuideServer.class.getResourceAsStream("/guide-data.json")) {
			JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			api = new GuideApi(copy(seed, true).getAsJsonObject());
		}
		http.createContext("/", this::handle);
	}

	/** 在127.0.0.1的空闲端口上启动 */
	public static GuideServer start() {
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
			GuideServer server = new GuideServer(http);
			http.start();
			return server;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** "http://127.0.0.1:端口" */
	public String getUrl() {
		return url;
	}

	public void stop() {
		http.stop(0);
	}

	/** The live in-memory state (lists guides, inquiries, orders, payments, travels, ...); lock it while reading. */
	public JsonObject getState() {
		return api.state;
	}

	/** The row of a top-level state list whose key has this value (compared as text), or null. */
	public JsonObject find(String list, String key, String value) {
		synchronized (api.state) {
			return api.find(list, key, value);
		}
	}

	/** The bytes stored by uploadimg under this id, or null. */
	public byte[] getUpload(int id) {
		synchronized (api.state) {
			return api.uploads.get(id);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().toLowerCase(Locale.ROOT);
		try {
			Map<String, String> p = params(ex);
			if (path.startsWith("/img/") || path.startsWith("/uploads/")) {
				byte[] img = null;
				if (path.matches("/uploads/\\d+\\.jpg")) {
					img = getUpload(Integer.parseInt(path.replaceAll("\\D", "")));
				}
				send(ex, 200, "image/jpeg", img == null ? PLACEHOLDER : img);
			} else if (path.startsWith("/pages/")) {
				JsonElement page = api.state.getAsJsonObject("_pages").get(path.substring(7).replace(".html", ""));
				if (page == null) {
					send(ex, 404, "text/plain", "页面不存在".getBytes(StandardCharsets.UTF_8));
					return;
				}
				JsonArray t = page.getAsJsonArray();
				String html = "<html><head><meta charset=\"utf-8\"><title>" + t.get(0).getAsString()
						+ "</title></head><body><h3>" + t.get(0).getAsString() + "</h3><p>" + t.get(1).getAsString() + "</p></body></html>";
				send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/maps/api/geocode/json")) {
				JsonObject geo;
				synchronized (api.state) {
					// No API key is needed here, whereas Google's geocoding service rejects a
					// request without one and reports it through its status field. A missing or
					// malformed latlng ends in the HTTP 500 branch below, not in a Google-style
					// status.
					geo = api.geocode(p.get("latlng"));
				}
				sendJson(ex, geo);
			} else if (path.startsWith("/app.php/guideapi/")) {
				JsonObject env = new JsonObject();
				JsonElement data = null;
				String code = "E0000001", msg = "成功";
				synchronized (api.state) {
					try {
						data = api.call(path.substring(18), p);
					} catch (GuideApi.Refused r) {
						code = "E0000000";
						msg = r.getMessage();
					}
				}
				env.addProperty("statusCode", code);
				env.addProperty("message", msg);
				if (data != null) {
					env.add("data", copy(data, false));
				}
				sendJson(ex, env);
			} else {
				send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * Query and form parameters, names compared case-insensitively. A multipart body
	 * (FileUploadUtils) gives its text parts as parameters and its file part as "base64", the data
	 * URI uploadimg reads.
	 */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		form(ex.getRequestURI().getRawQuery(), p);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		String raw = new String(body, StandardCharsets.ISO_8859_1);
		if (type.startsWith("multipart/form-data")) {
			String boundary = "--" + type.replaceAll("^.*boundary=\"?([^\";]+)\"?.*$", "$1");
			for (String part : raw.split(java.util.regex.Pattern.quote(boundary))) {
				int split = part.indexOf("\r\n\r\n");
				if (split < 0) {
					continue;
				}
				String head = part.substring(0, split);
				String value = part.substring(split + 4).replaceAll("\r\n\\z", "");
				String name = head.replaceAll("(?s)^.*name=\"([^\"]*)\".*$", "$1");
				if (head.contains("filename=")) {
					p.put("base64", "data:image/jpg;base64," + Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.ISO_8859_1)));
				} else {
					p.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				}
			}
		} else if (body.length > 0) {
			form(new String(body, StandardCharsets.UTF_8), p);
		}
		return p;
	}

	private static void form(String raw, Map<String, String> p) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/**
	 * A deep copy. For the seed, "@N" becomes the date today+N and "#N" the unix seconds of now+N
	 * hours. For an answer, server-only keys (starting with _) are left out and paths under /img/,
	 * /uploads/ and /pages/ become absolute URLs on this server.
	 */
	private JsonElement copy(JsonElement e, boolean seed) {
		if (e.isJsonObject()) {
			JsonObject o = new JsonObject();
			for (Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
				if (seed || !en.getKey().startsWith("_")) {
					o.add(en.getKey(), copy(en.getValue(), seed));
				}
			}
			return o;
		}
		if (e.isJsonArray()) {
			JsonArray a = new JsonArray();
			for (JsonElement x : e.getAsJsonArray()) {
				a.add(copy(x, seed));
			}
			return a;
		}
		if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
			String s = e.getAsString();
			if (seed && s.matches("@-?\\d+")) {
				return new JsonPrimitive(LocalDate.now().plusDays(Integer.parseInt(s.substring(1))).toString());
			}
			if (seed && s.matches("#-?\\d+")) {
				return new JsonPrimitive(System.currentTimeMillis() / 1000 + Long.parseLong(s.substring(1)) * 3600);
			}
			if (!seed && s.matches("/(img|uploads|pages)/.*")) {
				return new JsonPrimitive(url + s);
			}
		}
		return e;
	}

	private static void sendJson(HttpExchange ex, JsonElement json) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(json).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
