package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.ClipItemPage;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvos;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedBvo;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteTrace;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComments;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.transform.ArticleAbstractTransform;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpException;

/**
 * The pages of the columns, one list for each column, tag, sort and tag-info filter; and the
 * comments of an article.
 */
public class ClipManager extends AbstractClipItemManager<CardMetaAtom> {

	final AppClipManager appClipManager;
	final ArticleAbstractTransform transform;
	final HtmlParserImpl htmlParser;
	final int maxImageWidth;
	/** clip id, tag, sort and filters of each key */
	final Map<String, String[]> queries = new HashMap<String, String[]>();

	public ClipManager(ArticleManager articleManager, UserManager userManager, AppCountsManager appCountsManager, AppClipManager appClipManager, ArticleAbstractTransform transform, HtmlParserImpl htmlParser, int maxImageWidth) {
		this.appClipManager = appClipManager;
		this.transform = transform;
		this.htmlParser = htmlParser;
		this.maxImageWidth = maxImageWidth;
	}

	/**
	 * The key of a column's list; the filter may be null.
	 */
	public synchronized String key(String clipId, String tag, String sort, IClipItemFiler filter) {
		String filters = filter == null ? null : filter.getTagInfoFilters();
		String key = clipId + "|" + tag + "|" + sort + "|" + filters;
		queries.put(key, new String[] { clipId, tag, sort, filters });
		return key;
	}

	/**
	 * The column's list with the pages loaded so far, null when none were.
	 */
	public synchronized CardLink getCardLink(String key) {
		List<CardMetaAtom> atoms = get(key);
		if (atoms == null) {
			return null;
		}
		CardLink cardLink = new CardLink(queries.get(key)[0]);
		cardLink.setSort(queries.get(key)[2]);
		cardLink.addAtoms(atoms, getNext(key));
		return cardLink;
	}

	@Override
	protected Page<CardMetaAtom> fetch(String key, String next, int size, ExcuteType type, ExcuteTrace trace) throws HttpException, DataParserException, NetworkUnusableException, IOException {
		String[] query = queries.get(key);
		MixFeedBvo page = ZhiyueApi.getInstance().getClipNew(query[0], ClipItemPage.ClipType.NORMAL, null, next, false, type, trace, query[1], null, query[2], query[3]);
		return page == null ? null : new Page<CardMetaAtom>(CardMetaBuilder.build(page.getArticles(), transform, htmlParser, maxImageWidth, appClipManager), page.getNext());
	}

	/**
	 * Drops what is kept of a column, so that it is loaded anew.
	 */
	public synchronized void invalidData(String clipId, String tag, String sort, IClipItemFiler filter) {
		clean(key(clipId, tag, sort, filter));
	}

	/**
	 * Drops the stored copies of a column's pages; clip is a clip type name, null for all.
	 */
	public void removeStoredClip(String clip, String clipId, String tagId, String direction, String sort) throws IOException {
		ZhiyueApi.getInstance().removeStoredClip(clip, clipId, tagId, direction);
		synchronized (this) {
			clean(key(clipId, tagId, sort, null));
		}
	}

	/**
	 * One page of an article's comments.
	 */
	public ArticleComments getArticleComment(String articleId, String tag, int more, String userId, int order, int lastId) throws HttpException, DataParserException {
		CommentBvos bvos = ZhiyueApi.getInstance().getArticleComment(articleId, tag, more, userId, order, lastId);
		if (bvos == null) {
			return null;
		}
		ArticleComments comments = new ArticleComments();
		comments.setItems(bvos.getItems() == null ? null : ArticleBuilder.transform(bvos.getItems()));
		comments.setHot(bvos.getHot() == null ? null : ArticleBuilder.transform(bvos.getHot()));
		comments.setNext(bvos.getNext());
		comments.setTotal(bvos.getTotal());
		comments.setWinners(bvos.getWinners());
		comments.setLikes(bvos.getLikes());
		comments.setGrabUsers(bvos.getUsers(), bvos.getRegionName());
		return comments;
	}
}
