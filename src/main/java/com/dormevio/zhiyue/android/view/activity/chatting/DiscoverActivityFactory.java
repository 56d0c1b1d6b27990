package com.dormevio.zhiyue.android.view.activity.chatting;

import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverType;

/**
 * Opens the discover screen on one kind of people (e.g. -9999, the people nearby).
 */
public class DiscoverActivityFactory {

	static final String DISCOVER_TYPE = "DISCOVER_TYPE";

	public static void start(Context context, DiscoverType type) {
		Intent intent = new Intent(context, DiscoverDiscoverActivity.class);
		intent.putExtra(DISCOVER_TYPE, type);
		context.startActivity(intent);
	}

	public static DiscoverType getType(Intent intent) {
		return (DiscoverType) intent.getSerializableExtra(DISCOVER_TYPE);
	}
}
