package com.dormevio.zhiyue.android.service;

/**
 * The app that notifications speak for: its id and the name shown as their title.
 */
public class AppPackage {
	final String appId;
	final String appName;

	public AppPackage(String appId, String appName) {
		this.appId = appId;
		this.appName = appName;
	}

	public String getAppId() {
		return appId;
	}

	public String getAppName() {
		return appName;
	}
}
