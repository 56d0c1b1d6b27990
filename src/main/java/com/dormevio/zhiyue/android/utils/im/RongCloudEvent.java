package com.dormevio.zhiyue.android.utils.im;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Counts the IM chat messages that arrived since the user last looked, and tells the app
 * (a local broadcast of ACTION_CHATTING_MESSAGE_COUNT) when the count changes. Exists once
 * RongCloudWrapper.init has run in the main process.
 */
public class RongCloudEvent {
	public static final String ACTION_CHATTING_MESSAGE_COUNT = "com.dormevio.zhiyue.android.CHATTING_MESSAGE_COUNT";
	public static final String EXTRA_COUNT = "count";

	private static RongCloudEvent instance;

	private final Context context;
	private int chattingMessageCount;

	private RongCloudEvent(Context context) {
		this.context = context.getApplicationContext();
	}

	static synchronized void init(Context context) {
		if (instance == null) {
			instance = new RongCloudEvent(context);
		}
	}

	public static synchronized RongCloudEvent getInstance() {
		return instance;
	}

	/**
	 * One more chat message arrived through the IM.
	 */
	public void onReceiveMessage() {
		int count;
		synchronized (this) {
			count = ++chattingMessageCount;
		}
		broadcast(count);
	}

	/**
	 * Back to none; notify also tells the app about it.
	 */
	public void resetChattingMessageCount(boolean notify) {
		synchronized (this) {
			chattingMessageCount = 0;
		}
		if (notify) {
			broadcast(0);
		}
	}

	private void broadcast(int count) {
		LocalBroadcastManager.getInstance(context).sendBroadcast(
				new Intent(ACTION_CHATTING_MESSAGE_COUNT).putExtra(EXTRA_COUNT, count));
	}
}
