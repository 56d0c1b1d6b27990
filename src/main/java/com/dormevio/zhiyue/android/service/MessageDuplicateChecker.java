package com.dormevio.zhiyue.android.service;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Remembers the keys of the last pushes, so one that arrives twice (by two channels) is handled
 * once.
 */
public class MessageDuplicateChecker {
	static final int MAX_KEYS = 100;

	private static final Map<String, Boolean> keys = new LinkedHashMap<String, Boolean>() {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Boolean> eldest) {
			return size() > MAX_KEYS;
		}
	};

	/**
	 * True when the key was seen before; a new key is recorded.
	 */
	public static synchronized boolean isDuplicate(String key) {
		return keys.put(key, Boolean.TRUE) != null;
	}
}
