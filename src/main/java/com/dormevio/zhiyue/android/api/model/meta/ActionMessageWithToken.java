package com.dormevio.zhiyue.android.api.model.meta;

/**
 * An ActionMessage that also hands back a new user token.
 */
public class ActionMessageWithToken extends ActionMessage {
	private String token;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
