package com.dormevio.zhiyue.android.api.io.exception;

/**
 * JSON text that could not be read into the expected type.
 */
public class DataParserException extends Exception {

	public DataParserException() {
	}

	public DataParserException(String message) {
		super(message);
	}
}
