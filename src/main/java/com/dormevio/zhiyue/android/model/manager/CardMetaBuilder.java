/*
 * Builds list entries (CardMetaAtom): each server item becomes an Article through
 * ArticleBuilder.make and is paired with a Clip, taken from the item's own clip meta or else
 * looked up by the article's clip id among the app's clips from AppClipManager. The instance
 * methods pass the transform, parser, width and clip manager given at construction to the static
 * forms, which hold the logic and keep no state.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.clip.Clip;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.transform.ArticleAbstractTransform;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the entries of the lists (CardMetaAtom) from feed items and articles, with the app's
 * column of each.
 */
public class CardMetaBuilder {

	/**
	 * The app clip list is read from it at each build, so a change to the app's clips shows in
	 * entries built after it.
	 */
	final AppClipManager appClipManager;
	final ArticleAbstractTransform transform;
	final HtmlParserImpl htmlParser;
	final int maxImageWidth;

	public CardMetaBuilder(ArticleManager articleManager, AppClipManager appClipManager, ClipManager clipManager, ArticleAbstractTransform transform, HtmlParserImpl htmlParser, int maxImageWidth) {
		this.appClipManager = appClipManager;
		this.transform = transform;
		this.htmlParser = htmlParser;
		this.maxImageWidth = maxImageWidth;
	}

	public List<CardMetaAtom> build(List<MixFeedItemBvo> items) {
		return build(items, transform, htmlParser, maxImageWidth, appClipManager);
	}

	public List<CardMetaAtom> buildArticles(List<? extends ArticleBvo> articles) {
		return buildArticles(articles, transform, htmlParser, maxImageWidth, appClipManager);
	}

	/**
	 * Null items give an empty list. An item is keyed by its article's item id, else by what it
	 * links to.
	 */
	static List<CardMetaAtom> build(List<MixFeedItemBvo> items, ArticleAbstractTransform transform, HtmlParserImpl htmlParser, int maxImageWidth, AppClipManager appClipManager) {
		// A new list each call, empty for null input, so callers never get null.
		List<CardMetaAtom> atoms = new ArrayList<CardMetaAtom>();
		if (items == null) {
			return atoms;
		}
		for (MixFeedItemBvo item : items) {
			// make gives null when the item has no article; the entry then holds a null article,
			// pin 0, and is keyed by the item's link id.
			Article article = ArticleBuilder.make(item.getArticle(), transform, htmlParser, maxImageWidth);
			ClipMeta clipMeta = item.getClipMeta();
			// The item's own clip meta wins; without it the lookup by article is used, which gives
			// null when there is no article.
			Clip clip = clipMeta != null ? new Clip(clipMeta) : clip(appClipManager, article);
			// An article item with item id "a1" is keyed "a1" whatever its link id.
			CardMetaAtom atom = new CardMetaAtom(article != null ? article.getItemId() : item.getLinkId(), article, clip, article != null ? article.getPin() : 0);
			// The raw feed item stays on the entry beside the built article.
			atom.setMixFeedItemBvo(item);
			if (item.getSubject() != null) {
				atom.setSubjectId(item.getSubject().getSubjectId());
			}
			atoms.add(atom);
		}
		return atoms;
	}

	static List<CardMetaAtom> buildArticles(List<? extends ArticleBvo> articles, ArticleAbstractTransform transform, HtmlParserImpl htmlParser, int maxImageWidth, AppClipManager appClipManager) {
		List<CardMetaAtom> atoms = new ArrayList<CardMetaAtom>();
		if (articles == null) {
			return atoms;
		}
		for (ArticleBvo bvo : articles) {
			Article article = ArticleBuilder.make(bvo, transform, htmlParser, maxImageWidth);
			// Entries from plain articles carry no feed item or subject, and their clip always
			// comes from the app clip lookup.
			atoms.add(new CardMetaAtom(article.getItemId(), article, clip(appClipManager, article), article.getPin()));
		}
		return atoms;
	}

	/**
	 * Gives null when there is no manager, no clip list, no article, or no clip with the article's
	 * clip id.
	 */
	static Clip clip(AppClipManager appClipManager, Article article) {
		ClipMetaList clips = appClipManager == null ? null : appClipManager.getAppClips();
		ClipMeta meta = clips == null || article == null ? null : clips.getClip(article.getClipId());
		return meta == null ? null : new Clip(meta);
	}
}
