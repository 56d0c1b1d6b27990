package com.dormevio.zhiyue.android.model.meta.region;

import java.io.Serializable;

/**
 * A region (residential area) of the portal; appId is the app that serves it.
 */
public class PortalRegion implements Serializable {
	private String id;
	private String appId;
	private String name;

	public PortalRegion() {
	}

	public PortalRegion(String appId, String name) {
		this.appId = appId;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getAppId() {
		return appId;
	}

	public String getName() {
		return name;
	}
}
