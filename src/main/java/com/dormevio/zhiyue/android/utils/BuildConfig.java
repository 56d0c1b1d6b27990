package com.dormevio.zhiyue.android.utils;

public final class BuildConfig {
	/**
	 * A release build. Debug-only paths (test keys, verbose logs) stay off.
	 */
	public static final boolean DEBUG = false;
}
