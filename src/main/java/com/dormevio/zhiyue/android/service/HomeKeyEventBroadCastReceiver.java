/*
 * Watches system-dialog-close broadcasts. When the reason is the home key, it marks the
 * application as backgrounded and stops its new-message checker, doing nothing if the application
 * is already marked. Only one static instance is registered, guarded by a lock, so repeated
 * register calls add no second receiver.
 */
package com.dormevio.zhiyue.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.Log;

public class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
	static final String TAG = "HomeKeyEventBroadCastReceiver";
	static final String SYSTEM_REASON = "reason";
	static final String SYSTEM_HOME_KEY = "homekey";

	private static HomeKeyEventBroadCastReceiver receiver = null;
	private static Object object = new Object();

	/**
	 * This field is cast to ZhiyueApplication in onReceive, so register must be given that
	 * application object.
	 */
	final Context application;

	public HomeKeyEventBroadCastReceiver(Context application) {
		this.application = application;
	}

	public Context getApplication() {
		return application;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
			String reason = intent.getStringExtra(SYSTEM_REASON);
			// Any other reason for closing system dialogs, or a missing reason extra, leaves the
			// state untouched.
			if (reason != null) {
				if (reason.equals(SYSTEM_HOME_KEY)) {
					ZhiyueApplication zhiyueApplication = (ZhiyueApplication) application;
					// 跳入后台
					if (!zhiyueApplication.isInBackGround()) {
						zhiyueApplication.setInBackGround(true);
						// 停止轮询
						zhiyueApplication.stopNewMessageChecker();
					}
				}
			}
		}
	}

	public static void register(Context application) {
		synchronized (object) {
			Log.i(TAG, "HomeKeyEventBroadCastReceiver register");
			if (receiver == null) {
				receiver = new HomeKeyEventBroadCastReceiver(application);
				application.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
			} else {
				Log.i(TAG, "receiver all ready registed");
			}
		}
	}
}
