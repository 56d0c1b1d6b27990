package com.dormevio.zhiyue.android.utils;

/**
 * Article text sizes by index: 0 smaller, 1 normal, 2 larger.
 */
public class FontSizeMap {
	private static final int[] PERCENTS = {87, 100, 125};

	/**
	 * The URL that sets the article page's text size; an unknown index gives normal.
	 */
	public static String getScript(int index) {
		int percent = index >= 0 && index < PERCENTS.length ? PERCENTS[index] : 100;
		return "javascript:document.body.style.fontSize='" + percent + "%';";
	}
}
