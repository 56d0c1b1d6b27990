package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.utils.StringUtils;

/**
 * Tells the server an article was opened: from which list (a column, its headline or pinned
 * block, a topic, another article, or another entry), at which place (from 1), and what kind of
 * article it is.
 */
public class ViewArticleCommiter {

	static final String ENTRY_CLIP = "clip";
	static final String ENTRY_PIN = "pin";
	static final String ENTRY_HEADLINE = "headline";
	static final String ENTRY_TOPIC = "topic";
	static final String ENTRY_JUMP = "jump";
	static final String ENTRY_OTHER = "other";

	/**
	 * The kind of article: cat 11 is a user's dynamic.
	 */
	public enum CatType {
		UNKNOW, NORMAL, DYNAMIC
	}

	public enum TemplateType {
		NORMAL, SECOND_HAND
	}

	/**
	 * Lists that are no column of their own.
	 */
	public enum ArticleClip {
		HOME_PAGE("home");

		final String value;

		ArticleClip(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	public enum HeadLineClip {
		HOME_PAGE
	}

	public enum OtherEntry {
		USER_CONTRIB, PROFILEAD, TABLOID_ARTICLE, TRENDINGLIST, USER_ACTIVITYS, ARTICLEPOSTLIST
	}

	/**
	 * Where in another article the jump started.
	 */
	public enum EntryJumpPosition {
		ARTICLE_RECOMMEND, ARTICLE_LINK
	}

	public static class ViewArticleStamp {
		final String entry;
		final String source;
		final String articleId;
		final int position;
		final CatType cat;
		final String extra;
		public TemplateType template = TemplateType.NORMAL;

		ViewArticleStamp(String entry, String source, String articleId, int position, CatType cat, String extra) {
			this.entry = entry;
			this.source = source;
			this.articleId = articleId;
			this.position = position;
			this.cat = cat;
			this.extra = extra;
		}

		public int getPosition() {
			return position;
		}
	}

	public static ViewArticleStamp buildClipArticleStamp(String clipId, String articleId, int position, CatType cat) {
		return new ViewArticleStamp(ENTRY_CLIP, clipId, articleId, position, cat, "");
	}

	public static ViewArticleStamp buildPinArticleStamp(String clipId, String articleId, int position, CatType cat) {
		return new ViewArticleStamp(ENTRY_PIN, clipId, articleId, position, cat, "");
	}

	public static ViewArticleStamp buildHeadLineArticleStamp(String clipId, String articleId, int position, CatType cat) {
		return new ViewArticleStamp(ENTRY_HEADLINE, clipId, articleId, position, cat, "");
	}

	public static ViewArticleStamp buildHeadLineArticleStamp(HeadLineClip clip, String articleId, int position,
			CatType cat) {
		return buildHeadLineArticleStamp(clip.name().toLowerCase(), articleId, position, cat);
	}

	public static ViewArticleStamp buildTopicStamp(String clipId, String articleId, int position, String subjectId) {
		return new ViewArticleStamp(ENTRY_TOPIC, clipId, articleId, position, CatType.NORMAL, subjectId);
	}

	/**
	 * From the article fromItemId to targetId.
	 */
	public static ViewArticleStamp buildEntityJump(String fromItemId, String targetId, EntryJumpPosition position) {
		return new ViewArticleStamp(ENTRY_JUMP, fromItemId, targetId, 0, CatType.UNKNOW, position.name());
	}

	public static ViewArticleStamp buildOtherArticleStamp(OtherEntry entry, String articleId, int position, CatType cat) {
		return new ViewArticleStamp(ENTRY_OTHER, entry.name(), articleId, position, cat, "");
	}

	public static ViewArticleStamp buildOtherArticleStamp(OtherEntry entry, String articleId, CatType cat) {
		return buildOtherArticleStamp(entry, articleId, 0, cat);
	}

	public static CatType getCatByArticle(Article article) {
		if (article == null) {
			return CatType.UNKNOW;
		}
		return article.getCat() == 11 ? CatType.DYNAMIC : CatType.NORMAL;
	}

	public static CatType getCatByArticleBvo(ArticleBvo article) {
		if (article == null) {
			return CatType.UNKNOW;
		}
		return StringUtils.equals(article.getCat(), "11") ? CatType.DYNAMIC : CatType.NORMAL;
	}

	/**
	 * Sent as: the user, the article, the source list, the entry, template, kind, position and
	 * extra (the topic, or where in the article the jump started).
	 */
	public static void commit(final ViewArticleStamp stamp) {
		ZhiyueApplication application = ZhiyueApplication.getApplication();
		final ZhiyueModel model = application == null ? null : application.getZhiyueModel();
		if (model == null) {
			return;
		}
		new GenericAsyncTask<Boolean>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = model.viewArticle(model.getUserId(), stamp.articleId, stamp.source, stamp.entry,
						stamp.template.ordinal(), stamp.cat.ordinal(), stamp.position, stamp.extra);
			}
		}.execute();
	}
}
