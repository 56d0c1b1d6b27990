package com.dormevio.zhiyue.android.utils.http;

import com.dormevio.zhiyue.android.utils.MD5String;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.okhttplib.HttpInfo;

/**
 * The token, app key and salt that the server hands out at login. Each request carries the token
 * and the app key as headers, with a timestamp and its signature: the MD5 of timestamp, app
 * secret and salt (an empty salt before login).
 */
public class SnsAuthHandler implements AuthHandler {

	private final String secret;
	private String token;
	private String app_key;
	private String salt;

	public SnsAuthHandler(String secret) {
		this.secret = secret;
	}

	@Override
	public void authorize(HttpInfo.Builder request) {
		String timestamp = String.valueOf(System.currentTimeMillis());
		if (StringUtils.isNotBlank(token)) {
			request.addHead("X-Token", token);
		}
		if (StringUtils.isNotBlank(app_key)) {
			request.addHead("X-App-Key", app_key);
		}
		request.addHead("X-Timestamp", timestamp);
		request.addHead("X-Sign", MD5String.getMD5(timestamp + (secret == null ? "" : secret) + (salt == null ? "" : salt)));
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getApp_key() {
		return app_key;
	}

	public void setApp_key(String app_key) {
		this.app_key = app_key;
	}

	public String getSalt() {
		return salt;
	}

	public void setSalt(String salt) {
		this.salt = salt;
	}
}
