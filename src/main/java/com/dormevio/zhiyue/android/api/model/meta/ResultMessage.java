package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

/**
 * Reply of a server action: result 0 means success, message explains a failure.
 */
public class ResultMessage implements Serializable {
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
