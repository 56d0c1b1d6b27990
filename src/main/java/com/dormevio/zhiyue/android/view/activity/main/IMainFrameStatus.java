package com.dormevio.zhiyue.android.view.activity.main;

/**
 * The refreshing state that all frame events of one main frame share.
 */
public class IMainFrameStatus {

	private boolean refreshing = false;

	public synchronized boolean headRefreshing() {
		return refreshing;
	}

	public synchronized void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
	}

	/**
	 * True when no refresh was running; it is running from now on.
	 */
	public synchronized boolean ifNotRefreshingThenSetRefreshing() {
		if (refreshing) {
			return false;
		}
		refreshing = true;
		return true;
	}
}
