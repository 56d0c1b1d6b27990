package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteTrace;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpException;

/**
 * Paged lists kept in memory, one per key (a clip, a user, a user and a type...). A subclass
 * fetches one page after a next mark; this class keeps the pages loaded so far and the mark of
 * the following page. A blank mark, "0" or "-1" means there is no further page.
 */
public abstract class AbstractClipItemManager<T> {

	/**
	 * What filters the items of a clip by tag info; null or blank for none.
	 */
	public interface IClipItemFiler {
		String getTagInfoFilters();
	}

	/**
	 * One fetched page and the next mark the server gave with it.
	 */
	public static class Page<T> {
		final List<T> items;
		final String next;

		public Page(List<T> items, String next) {
			this.items = items;
			this.next = next;
		}
	}

	private final Map<String, List<T>> items = new HashMap<String, List<T>>();
	private final Map<String, String> nexts = new HashMap<String, String>();

	/**
	 * Fetches the page of the key that starts at next, null next being the first page. trace,
	 * when given, records where the page came from.
	 */
	protected abstract Page<T> fetch(String key, String next, int size, ExcuteType type, ExcuteTrace trace) throws HttpException, DataParserException, NetworkUnusableException, IOException;

	/**
	 * Replaces what the key holds with its first page and returns it.
	 */
	public synchronized List<T> loadNew(String key, int size, ExcuteType type, ExcuteTrace trace) throws HttpException, DataParserException, NetworkUnusableException, IOException {
		return set(key, fetch(key, null, size, type, trace));
	}

	/**
	 * Appends the next page of the key. Returns how many items came, or -1 when nothing was
	 * loaded before or no page follows.
	 */
	public synchronized int loadMore(String key, int size, ExcuteType type, ExcuteTrace trace) throws HttpException, DataParserException, NetworkUnusableException, IOException {
		if (!hasMore(key)) {
			return -1;
		}
		Page<T> page = fetch(key, nexts.get(key), size, type, trace);
		if (page == null) {
			return -1;
		}
		int count = 0;
		if (page.items != null) {
			items.get(key).addAll(page.items);
			count = page.items.size();
		}
		nexts.put(key, page.next);
		return count;
	}

	/**
	 * Sets the key's list to a page got elsewhere (e.g. with the startup data).
	 */
	public synchronized List<T> set(String key, Page<T> page) {
		List<T> list = new ArrayList<T>();
		if (page != null && page.items != null) {
			list.addAll(page.items);
		}
		items.put(key, list);
		nexts.put(key, page == null ? null : page.next);
		return list;
	}

	/**
	 * The items loaded for the key, null when none were.
	 */
	public synchronized List<T> get(String key) {
		return items.get(key);
	}

	public synchronized String getNext(String key) {
		return nexts.get(key);
	}

	public synchronized boolean hasMore(String key) {
		String next = nexts.get(key);
		return items.containsKey(key) && StringUtils.isNotBlank(next) && !"0".equals(next) && !"-1".equals(next);
	}

	public synchronized void clean(String key) {
		items.remove(key);
		nexts.remove(key);
	}

	public synchronized void clear() {
		items.clear();
		nexts.clear();
	}
}
