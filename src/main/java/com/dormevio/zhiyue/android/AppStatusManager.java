package com.dormevio.zhiyue.android;

/**
 * The start state of the process. It is -1 until the splash has run (2); a screen created while it
 * is still -1 was restored by the system after the process died, and restarts the app.
 */
public class AppStatusManager {
	private static final AppStatusManager instance = new AppStatusManager();

	private volatile int appStatus = -1;

	public static AppStatusManager getInstance() {
		return instance;
	}

	public int getAppStatus() {
		return appStatus;
	}

	public void setAppStatus(int appStatus) {
		this.appStatus = appStatus;
	}
}
