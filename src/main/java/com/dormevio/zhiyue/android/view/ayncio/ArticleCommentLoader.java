/*
 * Each load call runs one background request through the clip manager's getArticleComment. It
 * passes the cursor, more flag, author, sort and entity type. beginLoad fires first. handle then
 * splits the returned ArticleComments into the callback's separate arguments.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComments;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinnerMeta;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.List;

/**
 * Loads a page of an article's comments, from the cursor on (null: the first page). There are
 * more pages unless the page's next is "-1".
 */
public class ArticleCommentLoader {

	public interface Callback {
		void handle(List<ArticleComment> result, String total, boolean hasMore, List<GrabWinnerMeta> winners,
				int likes, List<ArticleComment> hotComment, Exception exception);

		void beginLoad();
	}

	final ZhiyueModel zhiyueModel;
	final String articleId;

	public ArticleCommentLoader(ZhiyueModel zhiyueModel, String articleId) {
		this.zhiyueModel = zhiyueModel;
		this.articleId = articleId;
	}

	public void load(final String cursor, final int more, final String author, final int sort, final int entityType,
			final Callback callback) {
		new GenericAsyncTask<ArticleComments>() {
			@Override
			protected void onPreExecute() {
				// beginLoad is called before the background request starts, for example so a
				// loading view can be shown.
				callback.beginLoad();
			}

			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.getClipManager().getArticleComment(articleId, cursor, more, author, sort,
						entityType);
			}

			@Override
			protected void handle(Exception e, ArticleComments c, int count) {
				// A null page gives null lists and total, false for hasMore, 0 likes, and the
				// exception, which may itself be null.
				if (c == null) {
					callback.handle(null, null, false, null, 0, null, e);
				} else {
					// Only a next of exactly "-1" ends paging; any other next reports more. The
					// exception is passed even when a page came back.
					callback.handle(c.getItems(), c.getTotal(), !StringUtils.equals(c.getNext(), "-1"), c.getWinners(),
							c.getLikes(), c.getHot(), e);
				}
			}
		}.execute();
	}
}
