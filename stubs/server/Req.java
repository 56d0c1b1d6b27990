// Server stand-in: one request as the handlers see it — its parameters (query, form or multipart), uploaded files and the user of its X-Token.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

class Req {

	/** Ends a request with an HTTP status and a message. */
	static class Fail extends RuntimeException {
		final int status;

		Fail(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	final HttpExchange ex;
	final Store store;
	final Map<String, String> params = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();

	Req(HttpExchange ex, Store store) throws IOException {
		this.ex = ex;
		this.store = store;
		parseForm(ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.UTF_8));
		}
	}

	private void parseForm(String form) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	private void parseMultipart(byte[] body, String boundary) {
		byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), 0);
		while (start >= 0) {
			int headStart = start + delimiter.length;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
			int next = indexOf(body, delimiter, headStart);
			if (headEnd < 0 || next < 0) {
				return;
			}
			String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
			byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next);
			String name = between(head, "name=\"");
			if (head.contains("filename=\"")) {
				files.put(name, content);
			} else {
				params.put(name, new String(content, StandardCharsets.UTF_8));
			}
			start = next + 2;
		}
	}

	private static String between(String text, String prefix) {
		int from = text.indexOf(prefix) + prefix.length();
		return text.substring(from, text.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	String p(String name) {
		return params.get(name);
	}

	int i(String name) {
		String value = params.get(name);
		return value == null || value.isEmpty() ? 0 : Integer.parseInt(value.trim());
	}

	boolean b(String name) {
		String value = params.get(name);
		return "true".equals(value) || "1".equals(value);
	}

	String header(String name) {
		return ex.getRequestHeaders().getFirst(name);
	}

	/**
	 * The app signs each request: X-Sign is the MD5 of X-Timestamp, the app's secret and the salt
	 * that this server handed out with the app key of X-App-Key (getTokenInShop; empty without one).
	 */
	void checkSign(String secret) {
		String timestamp = header("X-Timestamp");
		String salt = store.salts.getOrDefault(String.valueOf(header("X-App-Key")), "");
		if (timestamp == null || !md5(timestamp + secret + salt).equalsIgnoreCase(String.valueOf(header("X-Sign")))) {
			throw new Fail(401, "bad signature");
		}
	}

	/** The signed-in user of X-Token, or null. */
	Store.User optUser() {
		return store.userOfToken(header("X-Token"));
	}

	/** The signed-in user; a request without a valid token fails with 401. */
	Store.User user() {
		Store.User user = optUser();
		if (user == null) {
			throw new Fail(401, "请先登录");
		}
		return user;
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
