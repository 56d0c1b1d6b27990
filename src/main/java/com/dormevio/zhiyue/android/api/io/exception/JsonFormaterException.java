package com.dormevio.zhiyue.android.api.io.exception;

/**
 * A value that could not be written as JSON text.
 */
public class JsonFormaterException extends Exception {

	public JsonFormaterException() {
	}

	public JsonFormaterException(String message) {
		super(message);
	}
}
