package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

/**
 * Server-side settings; dmURL is the address that later requests go to.
 */
public class VoSetting implements Serializable {
	private String dmURL;

	public String getDmURL() {
		return dmURL;
	}

	public void setDmURL(String dmURL) {
		this.dmURL = dmURL;
	}
}
