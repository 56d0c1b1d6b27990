package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.AppPortalItems;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedBvo;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteTrace;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpException;

/**
 * The items of the portal (home) page, page by page. follow and daily choose the followed and
 * the daily items; the list of the last choice is the current one.
 */
public class AppPortalItemsNewManager extends AbstractClipItemManager<CardMetaAtom> {

	final CardMetaBuilder cardMetaBuilder;
	private String currentKey = key(false, false);

	public AppPortalItemsNewManager(AppClipManager appClipManager, CardMetaBuilder cardMetaBuilder) {
		this.cardMetaBuilder = cardMetaBuilder;
	}

	/**
	 * Takes the items that came with the startup data.
	 */
	public synchronized void setAppPortalItems(MixFeedBvo items) {
		currentKey = key(false, false);
		set(currentKey, page(items));
	}

	/**
	 * Loads the first page from the server.
	 */
	public synchronized List<CardMetaAtom> getNew(boolean follow, boolean daily) throws HttpException, DataParserException, NetworkUnusableException, IOException {
		currentKey = key(follow, daily);
		return loadNew(currentKey, 0, ExcuteType.REMOTE, null);
	}

	/**
	 * Appends the next page; -1 when there is none.
	 */
	public synchronized int getMore(boolean follow, boolean daily) throws HttpException, DataParserException, NetworkUnusableException, IOException {
		currentKey = key(follow, daily);
		return loadMore(currentKey, 0, ExcuteType.REMOTE_ONLY, null);
	}

	/**
	 * The current list with its pinned count and next mark; null before any was loaded.
	 */
	public synchronized AppPortalItems getAppPortalItemsNew() {
		List<CardMetaAtom> atoms = get(currentKey);
		if (atoms == null) {
			return null;
		}
		AppPortalItems items = new AppPortalItems();
		items.setAppPortalItems(atoms);
		int pinCount = 0;
		for (CardMetaAtom atom : atoms) {
			if (atom.isPin()) {
				pinCount++;
			}
		}
		items.setPinCount(pinCount);
		items.setNext(getNext(currentKey));
		return items;
	}

	@Override
	protected Page<CardMetaAtom> fetch(String key, String next, int size, ExcuteType type, ExcuteTrace trace) throws HttpException, DataParserException, NetworkUnusableException, IOException {
		String[] flags = key.split("\\|");
		return page(ZhiyueApi.getInstance().getAppPortalItemsNew(type, next, Boolean.parseBoolean(flags[0]), Boolean.parseBoolean(flags[1]), null));
	}

	Page<CardMetaAtom> page(MixFeedBvo items) {
		return items == null ? null : new Page<CardMetaAtom>(cardMetaBuilder.build(items.getArticles()), items.getNext());
	}

	static String key(boolean follow, boolean daily) {
		return follow + "|" + daily;
	}
}
