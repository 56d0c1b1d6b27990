/*
 * Turns a card's article into the flags and clip id that ArticleActivityFactory.start needs and
 * starts the article screen. When start reports failure, it shows an error notice instead. The
 * card must carry an article, which callers check.
 */
package com.dormevio.zhiyue.android.view.navigation.utils;

import android.app.Activity;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.article.ArticleActivityFrame;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;

/**
 * Opens the article of a card with the switches the article carries.
 */
public class GotoArticleImp implements ArticleActivityFrame.GotoArticle {
	final Activity activity;

	public GotoArticleImp(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void gotoArticle(CardMetaAtom atom) {
		// href and the comment and like switches are on only when exactly 1, while any non-zero
		// share value enables sharing.
		boolean isShowGeneral = atom.getArticle().getHref() == 1;
		boolean isShareEnable = atom.getArticle().getShare() != 0;
		boolean isCommentEnable = atom.getArticle().getCmtAble() == 1;
		boolean isLikeEnable = atom.getArticle().getLikeAble() == 1;
		int playerId = atom.getArticle().getAction();
		String clipId = atom.getArticle().getClipId();
		// When the article has no clip id, the id of the card's clip is used if that clip and its
		// meta exist; otherwise the blank id is passed on.
		if (StringUtils.isBlank(clipId) && atom.getClip() != null && atom.getClip().getMeta() != null) {
			clipId = atom.getClip().getMeta().getId();
		}
		ZhiyueApplication application = (ZhiyueApplication) activity.getApplication();
		boolean isFullSucc = ArticleActivityFactory.start(activity, application.getAppChName(), atom,
				isLikeEnable, isShareEnable, isShowGeneral, isCommentEnable, true, clipId, playerId);
		if (!isFullSucc) {
			Notice.notice(activity, R.string.error_article_data);
		}
	}
}
