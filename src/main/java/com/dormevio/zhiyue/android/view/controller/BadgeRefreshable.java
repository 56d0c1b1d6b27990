package com.dormevio.zhiyue.android.view.controller;

/**
 * A view that shows a count kept outside the server's counts (such as the failed drafts); it
 * registers with ZhiyueApplication.addBadgeUpdateRefreshable and is told each new count on the
 * main thread.
 */
public interface BadgeRefreshable {
	public void refreshBadge(BadgeRequestFactory.Type type, String typeId, int count);
}
