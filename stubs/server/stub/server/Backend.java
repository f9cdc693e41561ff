/*
 * Runs an in-process HTTP server on a loopback port picked by the system, which sends each /web/
 * request to the Handler registered under the path's last segment and runs it under the Backend's
 * lock. The result goes out as html, raw bytes or JSON, with state and msg added when missing, and
 * a handler exception becomes a fail answer with status 200. Handlers read and change in-memory
 * tables loaded from stubs/server/data.json, and reset() reloads those tables and clears tokens,
 * codes and uploads. /upload/ paths serve stored bytes, a QR code drawn the first time an
 * invitation picture is asked for, or, for a file some row names, a small html page or a coloured
 * placeholder square.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend: an in-process HTTP server on 127.0.0.1 that answers
 * /web/&lt;name&gt; from in-memory tables seeded from stubs/server/data.json, and serves /upload/ files.
 */
public final class Backend {
	public final Map<String, List<Map<String, Object>>> tables;
	/** SMS codes per phone. */
	public final Map<String, String> codes = new ConcurrentHashMap<>();
	/** Requests answered so far (the start waits until it stops growing). */
	public final java.util.concurrent.atomic.AtomicInteger served = new java.util.concurrent.atomic.AtomicInteger();
	/** token → usrId. */
	public final Map<String, Object> tokens = new ConcurrentHashMap<>();
	public final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	final Random random = new Random();
	private final Map<String, Handler> handlers = new HashMap<>();
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();
	private HttpServer server;

	/** A text/html answer. */
	public static final class Html {
		final String text;

		Html(String text) {
			this.text = text;
		}
	}

	private Backend(Map<String, List<Map<String, Object>>> tables) {
		this.tables = tables;
	}

	public static Backend start() {
		try {
			System.setProperty("java.awt.headless", "true");
			Backend b = new Backend(new ConcurrentHashMap<>(seed()));
			AccountPaths.register(b);
			MallPaths.register(b);
			PersonalPaths.register(b);
			ManagerPaths.register(b);
			MeetingPaths.register(b);
			StorePaths.register(b);
			b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			b.server.createContext("/", b::serve);
			b.server.start();
			return b;
		} catch (Exception e) {
			throw new IllegalStateException("backend stand-in failed to start", e);
		}
	}

	/** The seeded tables of data.json; whole numbers stay Integer (or Long), others Double. */
	private static Map<String, List<Map<String, Object>>> seed() throws Exception {
		Gson reader = new GsonBuilder().setObjectToNumberStrategy(in -> {
			String s = in.nextString();
			if (s.matches("-?\\d+")) {
				long l = Long.parseLong(s);
				return l == (int) l ? (Number) (int) l : (Number) l;
			}
			return Double.parseDouble(s);
		}).create();
		String json = new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()), StandardCharsets.UTF_8);
		return reader.fromJson(json, new TypeToken<LinkedHashMap<String, List<Map<String, Object>>>>() {}.getType());
	}

	/** Back to the seed: tables, tokens, SMS codes and uploads. */
	public synchronized void reset() throws Exception {
		tables.clear();
		tables.putAll(seed());
		tokens.clear();
		codes.clear();
		files.clear();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public void on(String name, Handler h) {
		handlers.put(name, h);
	}

	// ---- tables ----

	public synchronized List<Map<String, Object>> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** First row whose key equals value (numbers by value, else by text), or null. */
	public synchronized Map<String, Object> row(String table, String key, Object value) {
		for (Map<String, Object> r : table(table)) {
			if (same(r.get(key), value)) {
				return r;
			}
		}
		return null;
	}

	/** A sum of money to the cent, without the noise of adding doubles (51.49999999999999). */
	public static double cents(double d) {
		return Math.round(d * 100) / 100.0;
	}

	public static boolean same(Object a, Object b) {
		if (a == null || b == null) {
			return a == b;
		}
		if (a instanceof Number && b instanceof Number) {
			return ((Number) a).doubleValue() == ((Number) b).doubleValue();
		}
		return String.valueOf(a).equals(String.valueOf(b));
	}

	/** 1 + the largest id in the table; the id key is "id", or else the row's first key ending in "Id". */
	public synchronized int nextId(String table) {
		List<Map<String, Object>> t = table(table);
		String key = "id";
		for (String k : t.isEmpty() ? new ArrayList<String>() : t.get(0).keySet()) {
			if (!t.get(0).containsKey("id") && k.endsWith("Id")) {
				key = k;
				break;
			}
		}
		return nextId(table, key);
	}

	/** 1 + the largest value of key in the table. */
	public synchronized int nextId(String table, String key) {
		int max = 0;
		for (Map<String, Object> r : table(table)) {
			if (r.get(key) instanceof Number) {
				max = Math.max(max, ((Number) r.get(key)).intValue());
			}
		}
		return max + 1;
	}

	// ---- answers ----

	public Map<String, Object> ok(String msg) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("state", true);
		m.put("msg", msg);
		return m;
	}

	public Map<String, Object> fail(String msg) {
		Map<String, Object> m = ok(msg);
		m.put("state", false);
		return m;
	}

	public Map<String, Object> page(List<?> rows, int pageNo, int pageSize) {
		Map<String, Object> m = ok("");
		int total = rows.size();
		int from = Math.min(total, Math.max(0, (pageNo - 1) * pageSize));
		m.put("pageSize", pageSize);
		m.put("total", total);
		m.put("totalPage", (total + pageSize - 1) / pageSize);
		m.put("rows", new ArrayList<>(rows.subList(from, Math.min(total, from + pageSize))));
		return m;
	}

	public Html html(String text) {
		return new Html(text);
	}

	/** The fields UserInfo reads, with a new token for the user. */
	public Map<String, Object> userAnswer(Map<String, Object> u, String msg) {
		String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		tokens.put(token, u.get("usrId"));
		Map<String, Object> m = ok(msg);
		for (String k : new String[] { "usrId", "usrNo", "usrName", "usrHead", "usrTel", "usrPid", "tp" }) {
			m.put(k, u.get(k));
		}
		m.put("token", token);
		return m;
	}

	public static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", x));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Stores a file served at /upload/dir/name. */
	public void upload(String dir, String name, byte[] bytes) {
		files.put(dir + "/" + name, bytes);
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			int w = path.indexOf("/web/");
			int u = path.indexOf("/upload/");
			if (w >= 0) {
				String name = path.substring(path.lastIndexOf('/') + 1);
				Handler h = handlers.get(name);
				if (h == null) {
					notFound(ex, path);
					return;
				}
				Req r = new Req(this, ex);
				Object result;
				try {
					synchronized (this) {
						result = h.handle(r);
					}
				} catch (Exception e) {
					e.printStackTrace();
					result = fail(String.valueOf(e.getMessage()));
				}
				if (result instanceof Html) {
					send(ex, 200, "text/html; charset=utf-8", ((Html) result).text.getBytes(StandardCharsets.UTF_8));
				} else if (result instanceof byte[]) {
					send(ex, 200, "application/octet-stream", (byte[]) result);
				} else {
					JsonElement j = gson.toJsonTree(result);
					if (j.isJsonObject()) {
						JsonObject o = j.getAsJsonObject();
						if (!o.has("state")) {
							o.addProperty("state", true);
						}
						if (!o.has("msg")) {
							o.addProperty("msg", "");
						}
					}
					send(ex, 200, "application/json; charset=utf-8", gson.toJson(j).getBytes(StandardCharsets.UTF_8));
				}
			} else if (u >= 0) {
				String key = URLDecoder.decode(path.substring(u + 8), "UTF-8");
				String name = key.substring(key.lastIndexOf('/') + 1);
				if (!files.containsKey(key) && row("invites", "dlurlPic", name) != null) {
					files.put(key, qr(AccountPaths.DLURL)); // an invitation's QR code, drawn when first asked for
				}
				byte[] data = files.get(key);
				Map<String, Object> row = seeded(name);
				if (data != null) {
					send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", data);
				} else if (row != null && name.endsWith(".html")) {
					String page = "<h3>" + row.getOrDefault("title", row.get("ssNm")) + "</h3><p>" + row.getOrDefault("remo", row.get("content")) + "</p>";
					send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
				} else if (row != null) {
					send(ex, 200, "image/png", placeholder(name));
				} else {
					notFound(ex, path);
				}
			} else {
				notFound(ex, path);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
			served.incrementAndGet();
		}
	}

	private void notFound(HttpExchange ex, String path) throws Exception {
		System.out.println("[backend] 404 " + ex.getRequestMethod() + " " + path);
		send(ex, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/** The row that names the file (one with a remo, a page's own row, before a banner pointing at it), or null. */
	private synchronized Map<String, Object> seeded(String name) {
		Map<String, Object> found = null;
		for (List<Map<String, Object>> t : tables.values()) {
			for (Map<String, Object> r : t) {
				for (Object v : r.values()) {
					if (v instanceof String && (v.equals(name) || ((String) v).endsWith("/" + name)) && (found == null || r.containsKey("remo"))) {
						found = r;
					}
				}
			}
		}
		return found;
	}

	/** A 64×64 square in a colour taken from the name. */
	private static byte[] placeholder(String name) throws Exception {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		return png(img);
	}

	/** A QR code of the text, black on white. */
	private static byte[] qr(String text) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < m.getHeight(); y++) {
			for (int x = 0; x < m.getWidth(); x++) {
				img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
			}
		}
		return png(img);
	}

	private static byte[] png(BufferedImage img) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
