package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

/**
 * A third-party account bound to the user: provider is its vendor tag.
 */
public class VoVendor implements Serializable {
	private String provider;
	private String name;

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
}
