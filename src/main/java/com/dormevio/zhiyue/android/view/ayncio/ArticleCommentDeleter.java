/*
 * Deletes one comment by id through the model's userRemoveComment. Each delete call starts a new
 * background task and hands the exception and server message to the callback.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

/**
 * Deletes one comment; code 0 of the message means it is gone.
 */
public class ArticleCommentDeleter {

	public interface Callback {
		void handle(Exception ex, ActionMessage actionMessage);
	}

	final ZhiyueModel zhiyueModel;
	final String commentId;

	public ArticleCommentDeleter(ZhiyueModel zhiyueModel, String commentId) {
		this.zhiyueModel = zhiyueModel;
		this.commentId = commentId;
	}

	/**
	 * Each call sends a new request. callback must not be null, because handle calls it without a
	 * check.
	 */
	public void delete(final Callback callback) {
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.userRemoveComment(commentId);
			}

			@Override
			protected void handle(Exception e, ActionMessage message, int count) {
				// The message is passed as returned; the caller reads its code.
				callback.handle(e, message);
			}
		}.execute();
	}
}
