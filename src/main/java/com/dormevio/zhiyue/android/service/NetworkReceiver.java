/*
 * Reacts to connectivity broadcasts only while appInuse is true. An available network calls
 * wakeUpNewMessageChecker on the application, and a lost one shows the error_network_disable
 * notice. register() creates a receiver, registers it for CONNECTIVITY_ACTION and returns it to
 * the caller.
 */
package com.dormevio.zhiyue.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.NetworkUtil;
import com.dormevio.zhiyue.android.utils.Notice;

/**
 * Watches the connection while a screen of the app is in front: losing it shows a notice, getting
 * it back wakes the new-message checker.
 */
public class NetworkReceiver extends BroadcastReceiver {
	/**
	 * volatile so a value set on one thread is seen by onReceive on another.
	 */
	private static volatile boolean appInuse;

	public static void setAppInuse(boolean inuse) {
		appInuse = inuse;
	}

	public static NetworkReceiver register(Context context) {
		NetworkReceiver receiver = new NetworkReceiver();
		context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		return receiver;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!appInuse || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			return;
		}
		if (NetworkUtil.isNetworkAvailable(context)) {
			((ZhiyueApplication) context.getApplicationContext()).wakeUpNewMessageChecker();
		} else {
			Notice.notice(context, R.string.error_network_disable);
		}
	}
}
