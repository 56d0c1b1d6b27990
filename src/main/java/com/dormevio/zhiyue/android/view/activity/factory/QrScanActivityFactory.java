package com.dormevio.zhiyue.android.view.activity.factory;

import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.view.activity.QrScanActivity;

/**
 * Builds and reads the intent extras for QrScanActivity, the QR code scanner. url is the page a
 * scanned code is handed to (blank: the code is handled by the app), title the scanner's title.
 */
public class QrScanActivityFactory {

	private static final String KEY_URL = "url";
	private static final String KEY_TITLE = "title";

	public static String getInputUrl(Intent intent) {
		return intent.getStringExtra(KEY_URL);
	}

	public static String getInputTitle(Intent intent) {
		return intent.getStringExtra(KEY_TITLE);
	}

	public static void start(Context context, String url, String title) {
		Intent intent = new Intent(context, QrScanActivity.class);
		intent.putExtra(KEY_URL, url);
		intent.putExtra(KEY_TITLE, title);
		context.startActivity(intent);
	}
}
