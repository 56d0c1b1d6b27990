package com.dormevio.zhiyue.android.utils;

/**
 * Parsing that gives 0 for a null, blank or malformed value instead of throwing.
 */
public class NumberUtils {

	public static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static long parseLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static int integerValueOf(String s) {
		return parseInt(s);
	}

	public static double doubleValueOf(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
