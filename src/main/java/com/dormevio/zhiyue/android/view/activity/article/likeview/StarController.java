/*
 * Toggles an article's star through ZhiyueModel.starArtcle in a background GenericAsyncTask. When
 * the task finishes, it shows a notice and calls the optional OnStarListener. The direction is
 * fixed from the article's user stat at the moment star is called, and the same value picks both
 * the request and the notice text.
 */
package com.dormevio.zhiyue.android.view.activity.article.likeview;

import android.app.Activity;

import com.dormevio.zhiyue.android.api.model.meta.LikeResult;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

/**
 * Stars (collects) an article, or removes the star when it has one; share asks the server to
 * share the star to the user's bound accounts.
 */
public class StarController {

	public interface OnStarListener {
		void success();

		void fail();
	}

	final Activity activity;
	final ZhiyueModel zhiyueModel;

	public StarController(Activity activity, ZhiyueModel zhiyueModel) {
		this.activity = activity;
		this.zhiyueModel = zhiyueModel;
	}

	public void star(final Article article, final boolean share, final OnStarListener listener) {
		// A missing user stat counts as not starred, so the call stars. For example, a null stat
		// gives on = true, which shows 收藏成功 on success and 收藏失败 on failure.
		final boolean on = article.getUserStat() == null || !article.getUserStat().isStarred();
		new GenericAsyncTask<LikeResult>() {
			@Override
			protected void query(GenericAsyncTask<LikeResult>.Result result) throws Exception {
				result.result = zhiyueModel.starArtcle(article, on, share);
			}
		}.setCallback(new GenericAsyncTask.Callback<LikeResult>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, LikeResult result, int count) {
				// Success needs all three: no exception, a non-null result and code 0. A null
				// result or any other code goes to fail().
				if (e == null && result != null && result.getCode() == 0) {
					Notice.notice(activity, on ? "收藏成功" : "已取消收藏");
					if (listener != null) {
						listener.success();
					}
				} else {
					Notice.notice(activity, on ? "收藏失败" : "取消收藏失败");
					if (listener != null) {
						listener.fail();
					}
				}
			}
		}).execute();
	}
}
