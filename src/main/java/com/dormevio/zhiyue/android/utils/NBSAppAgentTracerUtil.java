package com.dormevio.zhiyue.android.utils;

import android.os.SystemClock;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Times named stretches of work: endTracer logs how long ago beginTracer ran for the same name.
 */
public class NBSAppAgentTracerUtil {
	private static final String TAG = "Tracer";
	private static final ConcurrentHashMap<String, Long> starts = new ConcurrentHashMap<String, Long>();

	public static void beginTracer(String name) {
		starts.put(name, SystemClock.uptimeMillis());
	}

	/**
	 * A name that was never begun, or already ended, logs nothing.
	 */
	public static void endTracer(String name) {
		Long start = starts.remove(name);
		if (start != null) {
			Log.d(TAG, name + " " + (SystemClock.uptimeMillis() - start) + " ms");
		}
	}
}
