/*
 * Keeps the signed-in user's feed under the single key KEY, turning each server answer into card
 * atoms with CardMetaBuilder. A feed arrives either seeded from startup data by
 * ifNullThenSetUserFeed or fetched page by page by fetch. Both go through page, and getCardLink
 * wraps the stored atoms and next mark for display.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.VoUserFeeds;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteTrace;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.transform.ArticleAbstractTransform;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpException;

/**
 * The signed-in user's feed, page by page.
 */
public class UserFeedManager extends AbstractClipItemManager<CardMetaAtom> {

	public static final String KEY = "user-feed";

	/**
	 * These four values are handed to CardMetaBuilder for every page built; the other constructor
	 * arguments are not kept.
	 */
	final AppClipManager appClipManager;
	final ArticleAbstractTransform transform;
	final HtmlParserImpl htmlParser;
	final int maxImageWidth;

	public UserFeedManager(AppClipManager appClipManager, ClipManager clipManager, ArticleManager articleManager, ArticleAbstractTransform transform, HtmlParserImpl htmlParser, int maxImageWidth, boolean needSummary) {
		this.appClipManager = appClipManager;
		this.transform = transform;
		this.htmlParser = htmlParser;
		this.maxImageWidth = maxImageWidth;
	}

	/**
	 * Takes the feed that came with the startup data unless a feed is loaded already.
	 */
	public synchronized void ifNullThenSetUserFeed(VoUserFeeds feed) {
		// Only the first value counts: once anything is stored under KEY, later startup feeds are
		// ignored.
		if (get(KEY) == null) {
			set(KEY, page(feed));
		}
	}

	/**
	 * The feed loaded so far, null when none was.
	 */
	public synchronized CardLink getCardLink() {
		List<CardMetaAtom> atoms = get(KEY);
		if (atoms == null) {
			return null;
		}
		CardLink cardLink = new CardLink(KEY);
		cardLink.addAtoms(atoms, getNext(KEY));
		return cardLink;
	}

	@Override
	protected Page<CardMetaAtom> fetch(String key, String next, int size, ExcuteType type, ExcuteTrace trace) throws HttpException, DataParserException, NetworkUnusableException, IOException {
		// key and size are not used; the single feed is paged by the server's next mark alone.
		return page(ZhiyueApi.getInstance().getUserFeeds(next, type, trace));
	}

	Page<CardMetaAtom> page(VoUserFeeds feed) {
		// A null answer stays null; otherwise the atoms are built from the answer's items, and its
		// next mark is kept as is.
		return feed == null ? null : new Page<CardMetaAtom>(CardMetaBuilder.build(feed.getItems(), transform, htmlParser, maxImageWidth, appClipManager), feed.getNext());
	}
}
