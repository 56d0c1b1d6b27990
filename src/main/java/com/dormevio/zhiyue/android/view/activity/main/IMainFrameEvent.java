package com.dormevio.zhiyue.android.view.activity.main;

import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.view.activity.article.ArticleActivityFrame;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;

/**
 * One kind of main frame content (list, cards, grid, forum, shop...): it loads its feed into the
 * content root and reacts to the frame's refresh, resume and pause.
 */
public abstract class IMainFrameEvent implements ArticleActivityFrame.GotoArticle {

	/**
	 * Loads the first page; sameShowType keeps the views of the previous load.
	 */
	public abstract void load(boolean sameShowType, boolean remote);

	public abstract void loadMore();

	/**
	 * menualRefresh: the user asked, so only the refreshing view is shown; its listener loads.
	 */
	public abstract void refresh(boolean menualRefresh);

	public abstract void destroy(boolean sameShowType);

	public abstract void onArticleStatChanged();

	public void pauseHeadLine() {
	}

	public void resumeHeadLine() {
	}

	@Override
	public abstract void gotoArticle(CardMetaAtom cardMetaAtom);

	/**
	 * The view record of an article opened from a column list: pinned ones count among the pins,
	 * the others after them. position starts at 1.
	 */
	public static ViewArticleCommiter.ViewArticleStamp buildItemStamp(String articleId, MainMeta metaData,
			boolean isPin, int pinCount, int position, ViewArticleCommiter.CatType cat) {
		String clipId = metaData.isMain() ? ViewArticleCommiter.ArticleClip.HOME_PAGE.getValue()
				: metaData.getClipId();
		if (isPin) {
			return ViewArticleCommiter.buildPinArticleStamp(clipId, articleId, position, cat);
		}
		return ViewArticleCommiter.buildClipArticleStamp(clipId, articleId, Math.max(position - pinCount, 0), cat);
	}
}
