/*
 * Keeps two things: a map of contribution lists per ContribType, taken once per type by
 * ifNullThenSet, and one paged list of the user's contribution messages held by the
 * AbstractClipItemManager base. The message methods all use the key MESSAGE with the base's
 * loadNew, loadMore, get, hasMore and clean, while fetch supplies each page from the server.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.ContribMessageBvo;
import com.dormevio.zhiyue.android.api.model.meta.ContribMessageListBvo;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteTrace;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.api.provider.ContribProvider;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribList;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpException;

/**
 * The contributions of each kind, and the user's contribution messages page by page.
 */
public class ContribManagers extends AbstractClipItemManager<ContribMessageBvo> {

	/**
	 * The only key used here, so there is exactly one message list.
	 */
	static final String MESSAGE = "message";

	private final Map<ContribProvider.ContribType, ContribList> contribs = new HashMap<ContribProvider.ContribType, ContribList>();

	public ContribManagers(HtmlParserImpl htmlParser, int maxImageWidth) {
	}

	/**
	 * Takes the list (e.g. from the startup data) unless one of the kind is kept already.
	 */
	public synchronized void ifNullThenSet(ContribProvider.ContribType type, ContribList list) {
		// containsKey rather than a null check: a type once put with a null list still counts as
		// set, and later lists for it are not taken.
		if (!contribs.containsKey(type)) {
			contribs.put(type, list);
		}
	}

	public synchronized ContribList getContrib(ContribProvider.ContribType type) {
		return contribs.get(type);
	}

	/**
	 * Loads the first page of messages, or with more the next one; returns every message
	 * loaded so far.
	 */
	public List<ContribMessageBvo> queryContribMessage(ExcuteType type, boolean more) throws HttpException, DataParserException, NetworkUnusableException, IOException {
		// The page count from loadMore is not passed on; the whole list loaded so far is read
		// again and returned instead.
		if (more) {
			loadMore(MESSAGE, 0, type, null);
			return getContribMessage();
		}
		return loadNew(MESSAGE, 0, type, null);
	}

	public List<ContribMessageBvo> getContribMessage() {
		return get(MESSAGE);
	}

	public boolean hasMoreContribMessage() {
		return hasMore(MESSAGE);
	}

	public void clearContribMessage() {
		clean(MESSAGE);
	}

	@Override
	protected Page<ContribMessageBvo> fetch(String key, String next, int size, ExcuteType type, ExcuteTrace trace) throws HttpException, DataParserException, NetworkUnusableException, IOException {
		// next is the mark the server sent with the page before; a null page gives a null Page.
		ContribMessageListBvo page = ZhiyueApi.getInstance().getContribMessage(type, next, null, null, null);
		return page == null ? null : new Page<ContribMessageBvo>(page.getItems(), page.getNext());
	}
}
