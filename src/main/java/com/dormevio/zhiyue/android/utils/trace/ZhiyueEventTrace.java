/*
 * Turns each app event into one log line under the tag ZhiyueEventTrace: routine steps at debug
 * level through trace, failures at warn level. createTime is the shared start of the clock.
 * applicationOnCreate resets it, so startup steps and the kill-process line report milliseconds
 * since that call, or since the class was loaded if it never ran.
 */
package com.dormevio.zhiyue.android.utils.trace;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.dormevio.zhiyue.android.utils.Log;

/**
 * A trace of the app's start-up and of notable failures, written to the log. Start-up events
 * carry the time since the application was created.
 */
public class ZhiyueEventTrace {
	private static final String TAG = "ZhiyueEventTrace";
	/**
	 * volatile so that a reset made on one thread is seen by the offsets computed on others. The
	 * initial value covers calls made before applicationOnCreate. uptimeMillis stops during deep
	 * sleep, so offsets leave that time out.
	 */
	private static volatile long createTime = SystemClock.uptimeMillis();

	private static void trace(String event) {
		Log.d(TAG, event);
	}

	private static void startUp(String step) {
		// For example, createTime 1000 and a current uptime of 1350 log "startup splash init end
		// +350 ms".
		trace("startup " + step + " +" + (SystemClock.uptimeMillis() - createTime) + " ms");
	}

	public static void applicationOnCreate(Context context) {
		// Must run before the other startup calls, or their offsets count from class load.
		createTime = SystemClock.uptimeMillis();
		startUp("application onCreate");
	}

	public static void applicationOnCreateCheckJump(Context context) {
		startUp("application checkJump");
	}

	public static void applicationOnCreateReset2App(Context context) {
		startUp("application reset2App");
	}

	public static void startAppContextInitAboutUiWait(Context context) {
		startUp("app context initAboutUiWait");
	}

	public static void splashDoEnd(Context context) {
		startUp("splash init end");
	}

	public static void startException(Activity activity, String msg) {
		// activity must not be null, because the simple name of its class goes into the line.
		Log.w(TAG, "startup exception in " + activity.getClass().getSimpleName() + ": " + msg);
	}

	public static void onResume(Activity activity) {
		trace("resume " + activity.getClass().getSimpleName());
	}

	public static void onPause(Activity activity) {
		trace("pause " + activity.getClass().getSimpleName());
	}

	public static void onKillProcess(Context context) {
		// Uses the same createTime as the startup lines, so this is the process's time since
		// applicationOnCreate.
		trace("kill process after " + (SystemClock.uptimeMillis() - createTime) + " ms");
	}

	public static void goComment(Activity activity) {
		trace("go comment from " + activity.getClass().getSimpleName());
	}

	public static void feedLoadStat(Context context, String result) {
		trace("feed " + result);
	}

	/**
	 * status is how the load was carried out (local, remote, ...).
	 */
	public static void feedLoadDetailStat(Context context, String result, Object status) {
		// status is joined through its toString; a null status prints as "null".
		trace("feed detail " + result + " " + status);
	}

	public static void foundArticleMakeException(String articleId, Exception e) {
		// e is joined through its toString, which gives the class name and message but no stack
		// trace.
		Log.w(TAG, "article " + articleId + " can not be built: " + e);
	}

	public static void foundCommonReadIOException(String msg) {
		Log.w(TAG, "read failed: " + msg);
	}

	public static void foundDraftRetryEvent(Context context, String text) {
		trace("draft retry: " + text);
	}

	public static void foundDraftSuccessEvent(Context context, String text) {
		trace("draft posted: " + text);
	}

	public static void foundDraftFailedEvent(Context context, String reason) {
		Log.w(TAG, "draft failed: " + reason);
	}
}
