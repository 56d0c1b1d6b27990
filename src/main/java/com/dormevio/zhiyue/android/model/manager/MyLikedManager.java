/*
 * Keeps the signed-in user's liked articles as card atoms in AbstractClipItemManager, keyed by
 * user id, and fetch loads each page through ZhiyueApi.getMyLiked. likeArticle and
 * cancelLikeArticle edit the cached list in place without a request of their own, so it shows the
 * change at once. getCardLink, likeArticle and cancelLikeArticle are synchronized on the manager,
 * and the package-private remove runs under that lock when they call it.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.ClipItemPage;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteTrace;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpException;

/**
 * The articles the signed-in user liked, page by page. Liking and unliking change the list in
 * memory at once.
 */
public class MyLikedManager extends AbstractClipItemManager<CardMetaAtom> {

	static final String TAG = "MyLikedManager";

	final UserManager userManager;
	final CardMetaBuilder cardMetaBuilder;

	public MyLikedManager(UserManager userManager, ArticleManager articleManager, CardMetaBuilder cardMetaBuilder, boolean needSummary) {
		this.userManager = userManager;
		this.cardMetaBuilder = cardMetaBuilder;
	}

	/**
	 * The list loaded so far, null when none was.
	 */
	public synchronized CardLink getCardLink() {
		List<CardMetaAtom> atoms = get(userId());
		if (atoms == null) {
			return null;
		}
		CardLink cardLink = new CardLink(null);
		cardLink.addAtoms(atoms, getNext(userId()));
		return cardLink;
	}

	/**
	 * Puts the article first in the list, reading the stored list first when none is loaded.
	 */
	public synchronized void likeArticle(Article article) throws NetworkUnusableException, IOException {
		String userId = userId();
		// With nothing cached, the locally stored list is read first so the new like joins it
		// rather than an empty list. HTTP and parse errors are only logged, while
		// NetworkUnusableException and IOException still propagate.
		if (get(userId) == null) {
			try {
				loadNew(userId, 0, ExcuteType.LOCAL, null);
			} catch (HttpException e) {
				Log.e(TAG, e);
			} catch (DataParserException e) {
				Log.e(TAG, e);
			}
		}
		// Removing first keeps an article from appearing twice, so liking item "5" when it is
		// already listed moves it to the front.
		remove(article.getItemId());
		List<CardMetaAtom> atoms = get(userId);
		if (atoms == null) {
			// If loading still left no list, one is made for the user through set, and the atom is
			// added to the list it returns.
			atoms = set(userId, null);
		}
		// The atom id is the article's item id, which is what remove matches on.
		atoms.add(0, new CardMetaAtom(article.getItemId(), article, null, 0));
	}

	public synchronized void cancelLikeArticle(String itemId) {
		remove(itemId);
	}

	/**
	 * Deletes every atom whose id equals itemId, not just the first one, and does nothing when no
	 * list is cached.
	 */
	void remove(String itemId) {
		List<CardMetaAtom> atoms = get(userId());
		if (atoms == null) {
			return;
		}
		// The iterator's own remove lets the list shrink during the walk without a
		// ConcurrentModificationException.
		for (Iterator<CardMetaAtom> it = atoms.iterator(); it.hasNext();) {
			if (StringUtils.equals(it.next().getAtomId(), itemId)) {
				it.remove();
			}
		}
	}

	String userId() {
		// Null when nobody is signed in, so the list is then cached under a null key.
		return userManager.getUser() == null ? null : userManager.getUser().getId();
	}

	@Override
	protected Page<CardMetaAtom> fetch(String key, String next, int size, ExcuteType type, ExcuteTrace trace) throws HttpException, DataParserException, NetworkUnusableException, IOException {
		ClipItemPage page = ZhiyueApi.getInstance().getMyLiked(key, next, type);
		return page == null ? null : new Page<CardMetaAtom>(cardMetaBuilder.buildArticles(page.getItems()), page.getNext());
	}
}
