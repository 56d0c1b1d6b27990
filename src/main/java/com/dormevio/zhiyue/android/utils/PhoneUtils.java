/*
 * Identifies the device maker from Build.MANUFACTURER, ignoring case.
 */
package com.dormevio.zhiyue.android.utils;

import android.os.Build;

public class PhoneUtils {

	public static boolean isXiaoMi() {
		return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
	}

	public static boolean isHuaWei() {
		return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
