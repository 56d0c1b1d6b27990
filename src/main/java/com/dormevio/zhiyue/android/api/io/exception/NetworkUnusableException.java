package com.dormevio.zhiyue.android.api.io.exception;

/**
 * No network is available for a request.
 */
public class NetworkUnusableException extends Exception {

	public NetworkUnusableException() {
	}

	public NetworkUnusableException(String message) {
		super(message);
	}
}
