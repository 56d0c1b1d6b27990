package com.dormevio.zhiyue.android.view.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.badge.Badge;
import com.dormevio.zhiyue.android.view.badge.BadgeBroadcast;
import com.dormevio.zhiyue.android.view.badge.BadgeType;

import java.util.List;

/**
 * Hands a count the app keeps itself to the views registered for its type, and to the badge of
 * that type. May be called from any thread.
 */
public class BadgeRequestFactory {

	public enum Type {
		draft
	}

	/**
	 * The type id under which refreshables register when the count is not per item.
	 */
	static final String NO_TYPE_ID = "-1";

	public static void sendBadge(final Context context, final int count, final Type type) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				List<BadgeRefreshable> refreshables = ZhiyueApplication.getApplication().getAppContext()
						.getBadgeUpdateRefreshables(type, NO_TYPE_ID);
				for (BadgeRefreshable refreshable : refreshables) {
					refreshable.refreshBadge(type, NO_TYPE_ID, count);
				}
			}
		});
		if (type == Type.draft) {
			BadgeBroadcast.broadcast(context, Badge.STYLE_NUMBER, count, BadgeType.BADGE_TYPE_DRAFT, true);
		}
	}
}
