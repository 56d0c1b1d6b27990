package com.dormevio.zhiyue.android.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds objects too large or not fit for an Intent, under a long key that travels in the Intent
 * instead. peek() leaves the object in place.
 */
public class ZhiyueBundle {

	private static final ZhiyueBundle instance = new ZhiyueBundle();

	private final Map<Long, Object> objects = new HashMap<Long, Object>();
	private long lastKey;

	public static ZhiyueBundle getInstance() {
		return instance;
	}

	public synchronized long put(Object object) {
		long key = ++lastKey;
		objects.put(key, object);
		return key;
	}

	public synchronized Object peek(long key) {
		return objects.get(key);
	}
}
