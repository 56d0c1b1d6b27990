package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

/**
 * A third-party account bound to the user: provider is its vendor tag; token and secret are the
 * app key and secret of the vendor's open platform.
 */
public class VoVendor implements Serializable {
	private String provider;
	private String name;
	private String token;
	private String secret;

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}
}
