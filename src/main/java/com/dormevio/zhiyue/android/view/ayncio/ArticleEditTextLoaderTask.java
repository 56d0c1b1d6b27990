/*
 * Each getArticleEditText call starts a background getEditTextArticle for the given item id.
 * onBegin is called first, and the exception and text come back through handle.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleEditText;

/**
 * Loads the text, title and images of an own article, for editing it.
 */
public class ArticleEditTextLoaderTask {

	public interface Callback {
		void onBegin();

		void handle(Exception e, ArticleEditText articleEditText);
	}

	final ZhiyueModel zhiyueModel;

	public ArticleEditTextLoaderTask(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	public void getArticleEditText(final String itemId, final Callback callback) {
		new GenericAsyncTask<ArticleEditText>() {
			@Override
			protected void onPreExecute() {
				// callback must not be null; onBegin runs before the request.
				callback.onBegin();
			}

			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.getEditTextArticle(itemId);
			}

			@Override
			protected void handle(Exception e, ArticleEditText text, int count) {
				// Both the exception and the text are passed on as they are, so the caller checks
				// each.
				callback.handle(e, text);
			}
		}.execute();
	}
}
