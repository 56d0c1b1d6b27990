/*
 * Serves pages of the articles a given user liked, commented on or posted, cached by
 * AbstractClipItemManager under a composite key made by key(userId, kind). fetch, the override
 * that loads one page, splits that key back apart, picks the ZhiyueApi call by kind and turns the
 * items into card atoms with the CardMetaBuilder. getCardLink wraps the list already cached for a
 * user and kind, with its stored next cursor, into a CardLink.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.ClipItemPage;
import com.dormevio.zhiyue.android.api.model.meta.VoArticles;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteTrace;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpException;

/**
 * The articles a user liked, commented on or posted, page by page, one list per user and kind.
 */
public class CuttUserDataManager extends AbstractClipItemManager<CardMetaAtom> {

	public static final String LIKE = "like";
	public static final String COMMENT = "comment";
	public static final String POST = "post";

	final CardMetaBuilder cardMetaBuilder;

	public CuttUserDataManager(CardMetaBuilder cardMetaBuilder, boolean needSummary) {
		this.cardMetaBuilder = cardMetaBuilder;
	}

	/**
	 * The key has the form userId|kind, for example key("42", LIKE) gives "42|like". fetch depends
	 * on the bar splitting it into exactly the user id and the kind.
	 */
	public static String key(String userId, String kind) {
		return userId + "|" + kind;
	}

	/**
	 * The list loaded so far, null when none was.
	 */
	public synchronized CardLink getCardLink(String userId, String kind) {
		List<CardMetaAtom> atoms = get(key(userId, kind));
		if (atoms == null) {
			return null;
		}
		CardLink cardLink = new CardLink(null);
		// The cached next cursor travels with the atoms, so the CardLink carries the point where
		// loading stopped.
		cardLink.addAtoms(atoms, getNext(key(userId, kind)));
		return cardLink;
	}

	@Override
	protected Page<CardMetaAtom> fetch(String key, String next, int size, ExcuteType type, ExcuteTrace trace) throws HttpException, DataParserException, NetworkUnusableException, IOException {
		// A key without a bar leaves parts with one element, and parts[1] then throws
		// ArrayIndexOutOfBoundsException.
		String[] parts = key.split("\\|");
		String userId = parts[0];
		// Posts come back as VoArticles and likes or comments as ClipItemPage, hence two branches.
		// Any kind other than POST or LIKE gets the commented-articles call.
		if (POST.equals(parts[1])) {
			VoArticles posts = ZhiyueApi.getInstance().getUserPosts(userId, next, type, null);
			// A null answer gives a null page, not an empty one.
			return posts == null ? null : new Page<CardMetaAtom>(cardMetaBuilder.buildArticles(posts.getItems()), posts.getNext());
		}
		ClipItemPage page = LIKE.equals(parts[1]) ? ZhiyueApi.getInstance().getUserLiked(userId, next, type, null)
				: ZhiyueApi.getInstance().getUserCommentArticles(userId, next, type, null);
		return page == null ? null : new Page<CardMetaAtom>(cardMetaBuilder.buildArticles(page.getItems()), page.getNext());
	}
}
