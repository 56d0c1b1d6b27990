package com.dormevio.zhiyue.android.model.meta.serviceAccount;

/**
 * The reply to a creation; code 0 is success.
 */
public class CreateOrderRespMeta {
	private int code;
	private String message;

	public CreateOrderRespMeta() {
	}

	public CreateOrderRespMeta(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
