package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

/**
 * Reply of binding a third-party account: result 0 means bound, user is the signed-in user and
 * token is theirs.
 */
public class BindUser implements Serializable {
	private int result;
	private String message;
	private VoUserMe user;
	private String token;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public VoUserMe getUser() {
		return user;
	}

	public void setUser(VoUserMe user) {
		this.user = user;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
