package com.dormevio.zhiyue.android.host;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Another person's client of the server stand-in, speaking its HTTP API directly; it also reads
 * the stand-in's log, where the login codes go.
 */
public class Phone {

	final String server;
	final ByteArrayOutputStream log = new ByteArrayOutputStream();

	public Phone(String server) {
		this.server = server;
		PrintStream out = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				out.write(b);
				synchronized (log) {
					log.write(b);
				}
			}
		}, true, StandardCharsets.UTF_8));
	}

	/** What the stand-ins wrote to the log since this phone was made. */
	public String log() {
		synchronized (log) {
			return log.toString(StandardCharsets.UTF_8);
		}
	}

	/** The last login code that the stand-in's log shows for the phone number. */
	public String code(String phone) {
		String text;
		synchronized (log) {
			text = log.toString(StandardCharsets.UTF_8);
		}
		Matcher m = Pattern.compile("code for " + phone + ": (\\d+)").matcher(text);
		String code = null;
		while (m.find()) {
			code = m.group(1);
		}
		return code;
	}

	/** Registers (or signs in) the phone number with a login code; returns the user's token. */
	public String signIn(String phone) throws Exception {
		call("memberSendSms", null, "phone", phone);
		return call("memberCodeLogin", null, "phone", phone, "code", code(phone)).get("token").asText();
	}

	/** One signed request, api/&lt;method&gt; with the given name/value pairs as its form. */
	public JsonNode call(String method, String token, String... params) throws Exception {
		StringBuilder form = new StringBuilder("app=1024");
		for (int i = 0; i < params.length; i += 2) {
			form.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(server + "api/" + method).openConnection();
		String timestamp = String.valueOf(System.currentTimeMillis());
		c.setRequestProperty("X-Timestamp", timestamp);
		c.setRequestProperty("X-Sign", String.format("%032x",
				new BigInteger(1, MessageDigest.getInstance("MD5").digest(timestamp.getBytes(StandardCharsets.UTF_8)))));
		if (token != null) {
			c.setRequestProperty("X-Token", token);
		}
		c.setDoOutput(true);
		c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
		try (InputStream in = c.getInputStream()) {
			return new ObjectMapper().readTree(in);
		} catch (IOException e) {
			throw new IOException(method + ": " + c.getResponseCode(), e);
		}
	}
}
