package com.dormevio.zhiyue.android.utils;

import android.net.Uri;

import java.util.HashMap;

public class UriUtils {

	/**
	 * Splits a query ("a=1&b=2") into decoded names and values. A name without "=" maps to "".
	 */
	public static HashMap<String, String> getUrlParamMap(String query) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (query == null) {
			return map;
		}
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			if (eq < 0) {
				map.put(Uri.decode(pair), "");
			} else {
				map.put(Uri.decode(pair.substring(0, eq)), Uri.decode(pair.substring(eq + 1)));
			}
		}
		return map;
	}
}
