package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

/**
 * Reply of the host query: the server address to use and the url that verifies it.
 */
public class HostQueryResult implements Serializable {
	private String host;
	private String verifyUrl;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getVerifyUrl() {
		return verifyUrl;
	}

	public void setVerifyUrl(String verifyUrl) {
		this.verifyUrl = verifyUrl;
	}
}
