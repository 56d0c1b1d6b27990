/*
 * Blocks or unblocks a user through ZhiyueApi in a background task. The static and instance
 * blockAuth methods and removeBlockAuth all go through commit with a block flag. The exception and
 * server message are wrapped in a CommitResult for the callback.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

/**
 * Puts a user on the own block list, or takes them off it; code 0 of the message means done.
 */
public class AuthBlockList {

	public interface CommitCallback {
		void handle(CommitResult result);
	}

	public static class CommitResult {
		public Exception e;
		public ActionMessage message;

		/**
		 * The server's text, else the exception's.
		 */
		public String errorMsg() {
			// The server's text wins even when an exception exists. A message "x" with an
			// exception returns "x"; with neither, null is returned.
			if (message != null && message.getMessage() != null) {
				return message.getMessage();
			}
			return e == null ? null : e.getMessage();
		}
	}

	public AuthBlockList(ZhiyueModel zhiyueModel) {
	}

	public static void blockAuth(ZhiyueModel zhiyueModel, String userId, CommitCallback callback) {
		commit(userId, true, callback);
	}

	public void blockAuth(String userId, CommitCallback callback) {
		commit(userId, true, callback);
	}

	public void removeBlockAuth(String userId, CommitCallback callback) {
		commit(userId, false, callback);
	}

	private static void commit(final String userId, final boolean block, final CommitCallback callback) {
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void query(Result result) throws Exception {
				// true calls contribBlock and false calls contribRemoveBlock, both with the same
				// user id.
				result.result = block ? ZhiyueApi.getInstance().contribBlock(userId)
						: ZhiyueApi.getInstance().contribRemoveBlock(userId);
			}

			@Override
			protected void handle(Exception e, ActionMessage message, int count) {
				// Each request gets a fresh CommitResult. callback must not be null.
				CommitResult result = new CommitResult();
				result.e = e;
				result.message = message;
				callback.handle(result);
			}
		}.execute();
	}
}
