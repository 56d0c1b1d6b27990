package com.dormevio.zhiyue.android.utils.bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Groups the pending tasks of one key (e.g. every download of the same url), so that they can all
 * be finished or cancelled together.
 */
public class MultiQueryController<K, V> {

	private final HashMap<K, List<V>> queries = new HashMap<K, List<V>>();

	public synchronized void add(K key, V value) {
		List<V> list = queries.get(key);
		if (list == null) {
			list = new ArrayList<V>();
			queries.put(key, list);
		}
		list.add(value);
	}

	/**
	 * Removes and returns every value of the key, or null when there is none.
	 */
	public synchronized List<V> remove(K key) {
		return queries.remove(key);
	}
}
