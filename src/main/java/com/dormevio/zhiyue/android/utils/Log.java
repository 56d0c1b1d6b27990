package com.dormevio.zhiyue.android.utils;

/**
 * The app's log. Debug, info and push lines are written only in a debug build; warnings and
 * errors always.
 */
public class Log {

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			android.util.Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			android.util.Log.i(tag, String.valueOf(msg));
		}
	}

	/**
	 * Push registration and delivery lines.
	 */
	public static void p(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			android.util.Log.i("push-" + tag, String.valueOf(msg));
		}
	}

	public static void w(String tag, String msg) {
		android.util.Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, Exception e) {
		android.util.Log.e(tag, String.valueOf(e.getMessage()), e);
	}
}
