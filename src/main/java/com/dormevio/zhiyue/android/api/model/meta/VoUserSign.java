package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

/**
 * Reply of a sign-in: code 0 means signed; signScore is the points earned now, userScore the total after it.
 */
public class VoUserSign implements Serializable {
	private int code;
	private String message;
	private int signScore;
	private VoScore userScore;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getSignScore() {
		return signScore;
	}

	public void setSignScore(int signScore) {
		this.signScore = signScore;
	}

	public VoScore getUserScore() {
		return userScore;
	}

	public void setUserScore(VoScore userScore) {
		this.userScore = userScore;
	}
}
