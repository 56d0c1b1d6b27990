/*
 * Two-field reply holder: an int status code and one string payload. code defaults to 0 when
 * unset, which reads the same as success.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

/**
 * Reply carrying one string value: code 0 means success.
 */
public class DataMessage implements Serializable {
	private int code;
	private String data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
