/*
 * Chooses like or unlike from the article's user stat, where a missing stat counts as not yet
 * liked. It runs agreeArticle off the UI thread through GenericAsyncTask. On success it updates
 * the LikeView and tells the AgreeCallback; on failure it only shows a notice.
 */
package com.dormevio.zhiyue.android.view.activity.article.likeview;

import android.content.Context;

import com.dormevio.zhiyue.android.api.model.meta.LikeResult;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

/**
 * Likes an article, or takes the like back when the user has liked it, and shows the new state
 * on the like view (which may be null).
 */
public class AgreeController {

	public interface AgreeCallback {
		void handler(boolean isAgree, LikeResult result, Article article);

		void onBegin();
	}

	/**
	 * A count above 9999 shows as "9999+" through LikeView.setLikeCount.
	 */
	static final int MAX_COUNT = 9999;

	final Context context;
	final ZhiyueModel zhiyueModel;
	final LikeView likeView;
	final AgreeCallback callback;

	public AgreeController(Context context, ZhiyueModel zhiyueModel, LikeView likeView, AgreeCallback callback) {
		this.context = context;
		this.zhiyueModel = zhiyueModel;
		this.likeView = likeView;
		this.callback = callback;
	}

	public void agree(final Article article) {
		// true sends a like and false takes it back. The same value picks the view state and is
		// passed to the callback.
		final boolean on = article.getUserStat() == null || !article.getUserStat().isAgreed();
		new GenericAsyncTask<LikeResult>() {
			@Override
			protected void query(GenericAsyncTask<LikeResult>.Result result) throws Exception {
				result.result = zhiyueModel.agreeArticle(article, on);
			}
		}.setCallback(new GenericAsyncTask.Callback<LikeResult>() {
			@Override
			public void onBegin() {
				if (callback != null) {
					callback.onBegin();
				}
			}

			@Override
			public void handle(Exception e, LikeResult result, int count) {
				// An exception, a null result or a nonzero code counts as failure. The server
				// message is shown when present, and the view and callback are left untouched.
				if (e != null || result == null || result.getCode() != 0) {
					Notice.notice(context, result != null && result.getMessage() != null ? result.getMessage() : "操作失败");
					return;
				}
				if (likeView != null) {
					if (on) {
						likeView.setLiked();
					} else {
						likeView.setUnliked();
					}
					// The count is read from the article's stat as it stands after the request;
					// this method does not change it itself.
					if (article.getStat() != null) {
						likeView.setLikeCount(article.getStat().getAgrees(), MAX_COUNT);
					}
				}
				if (callback != null) {
					callback.handler(on, result, article);
				}
			}
		}).execute();
	}
}
