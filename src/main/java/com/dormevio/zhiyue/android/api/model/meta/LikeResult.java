package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

/**
 * Reply of an agree, star or like action: code 0 means success.
 */
public class LikeResult implements Serializable {
	private int code;
	private String message;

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
}
