/*
 * Shows toasts from any thread. Every public method funnels into show, which drops a null context
 * or blank text. When called off the main thread, show reposts itself onto it, then builds the
 * toast.
 */
package com.dormevio.zhiyue.android.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dormevio.zhiyue.android.R;

/**
 * Short messages to the user as toasts. They may be called from any thread.
 */
public class Notice {
	/**
	 * Bound to the main looper when the class loads, so posting to it from any thread runs the
	 * toast on the UI thread.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void notice(Context context, String msg) {
		// Gravity -1 keeps the toast's default position, and the zero offsets are then unused.
		show(context, msg, Toast.LENGTH_SHORT, -1, 0, 0);
	}

	public static void notice(Context context, int resId) {
		notice(context, context.getString(resId));
	}

	public static void longNotice(Context context, String msg) {
		show(context, msg, Toast.LENGTH_LONG, -1, 0, 0);
	}

	/**
	 * A short toast placed with Gravity flags and offsets.
	 */
	public static void noticeCustom(Context context, String msg, int gravity, int xOffset, int yOffset) {
		show(context, msg, Toast.LENGTH_SHORT, gravity, xOffset, yOffset);
	}

	/**
	 * The exception's message, or "unknown error" when it has none.
	 */
	public static void noticeException(Context context, Exception e) {
		String msg = e == null ? null : e.getMessage();
		// A null exception or a blank message falls back to the error_unknown string resource.
		if (StringUtils.isBlank(msg)) {
			notice(context, R.string.error_unknown);
		} else {
			notice(context, msg);
		}
	}

	public static void notifyReadyToExit(Context context) {
		notice(context, "再按一次退出");
	}

	public static void notifyNetWorkUnusable(Context context) {
		notice(context, R.string.error_network_disable);
	}

	public static void notifyGetAppclipsFailed(Context context) {
		notice(context, "栏目加载失败，请稍后重试");
	}

	private static void show(final Context context, final String msg, final int duration, final int gravity,
			final int xOffset, final int yOffset) {
		if (context == null || StringUtils.isBlank(msg)) {
			return;
		}
		// A toast is created on a looper thread; the reposted call repeats every check on the main
		// thread before showing.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					show(context, msg, duration, gravity, xOffset, yOffset);
				}
			});
			return;
		}
		// The application context is used, so the toast holds no reference to the context passed
		// in.
		Toast toast = Toast.makeText(context.getApplicationContext(), msg, duration);
		if (gravity != -1) {
			toast.setGravity(gravity, xOffset, yOffset);
		}
		toast.show();
	}
}
