package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** One request: its params (query string, form or multipart body) and multipart files. */
public final class Req {
	public final Backend b;
	final Map<String, String> params = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();

	Req(Backend b, HttpExchange ex) throws Exception {
		this.b = b;
		form(ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		int at = type.indexOf("boundary=");
		if (type.startsWith("multipart/") && at >= 0) {
			multipart(body, ("--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1));
		} else {
			form(new String(body, StandardCharsets.UTF_8));
		}
	}

	/** The param, or null. */
	public String p(String name) {
		return params.get(name);
	}

	public int pInt(String name, int def) {
		try {
			return Integer.parseInt(p(name).trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** Bytes of a multipart file part, or null. */
	public byte[] file(String name) {
		return files.get(name);
	}

	/** The users row for the token param, or null. */
	public Map<String, Object> user() {
		String t = p("token");
		Object id = t == null ? null : b.tokens.get(t);
		return id == null ? null : b.row("users", "usrId", id);
	}

	private void form(String s) throws Exception {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private void multipart(byte[] body, byte[] boundary) {
		int pos = indexOf(body, boundary, 0);
		while (pos >= 0) {
			int start = pos + boundary.length + 2; // skip CRLF
			int next = indexOf(body, boundary, start);
			if (next < 0 || start >= body.length) {
				break;
			}
			byte[] part = Arrays.copyOfRange(body, start, next - 2); // drop CRLF before the boundary
			int split = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
			if (split >= 0) {
				String head = new String(part, 0, split, StandardCharsets.UTF_8);
				byte[] data = Arrays.copyOfRange(part, split + 4, part.length);
				String name = attr(head, "name");
				if (name != null && attr(head, "filename") != null) {
					if (data.length > 0) {
						files.put(name, data);
					}
				} else if (name != null) {
					params.put(name, new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		for (String piece : head.split("[;\r\n]")) {
			piece = piece.trim();
			if (piece.startsWith(key + "=")) {
				return piece.substring(key.length() + 1).replace("\"", "");
			}
		}
		return null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
