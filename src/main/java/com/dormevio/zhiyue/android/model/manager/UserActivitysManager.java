/*
 * Pages one user's activities of one type through the inherited loadNew, loadMore, get, getNext
 * and clean, all keyed by the string userId + "|" + type. The public methods build that key, and
 * fetch splits it back for the activity API. getActivities wraps the stored list and next mark in
 * an ItemTypeMetas.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.ItemTypeMetas;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteTrace;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpException;

/**
 * A user's activities of a type, page by page, one list per user and type.
 */
public class UserActivitysManager extends AbstractClipItemManager<MixFeedItemBvo> {

	public ItemTypeMetas loadUserActivitiesNew(String userId, String type, int size) throws HttpException, DataParserException, NetworkUnusableException, IOException {
		// Always remote and untraced; the result is then read back from the store by
		// getActivities.
		loadNew(userId + "|" + type, size, ExcuteType.REMOTE, null);
		return getActivities(userId, type);
	}

	/**
	 * Appends the next page; -1 when there is none.
	 */
	public int loadUserActivitiesMore(String userId, String type, int size) throws HttpException, DataParserException, NetworkUnusableException, IOException {
		return loadMore(userId + "|" + type, size, ExcuteType.REMOTE, null);
	}

	/**
	 * Every activity loaded so far, with the next mark; null when none were.
	 */
	public synchronized ItemTypeMetas getActivities(String userId, String type) {
		// The key must be built exactly as in the loads, or nothing is found.
		List<MixFeedItemBvo> items = get(userId + "|" + type);
		if (items == null) {
			return null;
		}
		ItemTypeMetas metas = new ItemTypeMetas();
		metas.setItems(items);
		metas.setNext(getNext(userId + "|" + type));
		return metas;
	}

	public void clean(String userId, String type) {
		clean(userId + "|" + type);
	}

	@Override
	protected Page<MixFeedItemBvo> fetch(String key, String next, int size, ExcuteType type, ExcuteTrace trace) throws HttpException, DataParserException, NetworkUnusableException, IOException {
		// Limit 2 splits at the first bar only: the key "42|post|x" gives user "42" and type
		// "post|x".
		String[] parts = key.split("\\|", 2);
		// A null next starts from 0; any other mark becomes a long through
		// AppCountsManager.toLong.
		ItemTypeMetas page = ZhiyueApi.getInstance().getUserActivitys(parts[0], parts[1], next == null ? 0 : AppCountsManager.toLong(next), size);
		// A null answer is passed on as null; otherwise the server's own next mark is kept
		// unchanged.
		return page == null ? null : new Page<MixFeedItemBvo>(page.getItems(), page.getNext());
	}
}
