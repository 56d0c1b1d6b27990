package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

/**
 * Reply of an SMS code check: result 0 means the code is right.
 */
public class MemberVerifyMeta implements Serializable {
	private int result;
	private String message;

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
}
