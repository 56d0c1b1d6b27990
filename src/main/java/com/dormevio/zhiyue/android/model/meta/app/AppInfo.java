package com.dormevio.zhiyue.android.model.meta.app;

import java.io.Serializable;

/**
 * An app of the portal: its id and name.
 */
public class AppInfo implements Serializable {
	private String appId;
	private String name;

	public String getAppId() {
		return appId;
	}

	public String getName() {
		return name;
	}
}
