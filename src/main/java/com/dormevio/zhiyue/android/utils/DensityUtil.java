/*
 * Converts dp and sp to whole pixels with the context's display metrics and reports the screen
 * width.
 */
package com.dormevio.zhiyue.android.utils;

import android.content.Context;
import android.content.res.Resources;

public class DensityUtil {
	/**
	 * Screen width in pixels, in the orientation the process started in.
	 */
	public static int width = Resources.getSystem().getDisplayMetrics().widthPixels;

	public static int dp2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds positive values to the nearest pixel: 3 dp at density
		// 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(Context context, float sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	public static int getScreenW(Context context) {
		// Unlike the static width field, this reads the current metrics, so it follows rotation.
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
