/*
 * Follows or unfollows another user without blocking the caller. followUser and unfollowUser both
 * go to commit, which starts a GenericAsyncTask. That task calls the API's follow or unfollow
 * request for the user type and passes any exception and the returned message to the callback.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

/**
 * Follows or unfollows a user; code 0 of the message means done.
 */
public class UserFollowTask {

	/**
	 * Every follow and unfollow request sends this as the kind of thing being followed.
	 */
	static final String TYPE_USER = "user";

	public interface FollowTaskCallback {
		void onBegin();

		void handle(Exception e, ActionMessage message);
	}

	public UserFollowTask(ZhiyueModel zhiyueModel) {
	}

	public void followUser(String userId, FollowTaskCallback callback) {
		commit(userId, true, callback);
	}

	public void unfollowUser(String userId, FollowTaskCallback callback) {
		commit(userId, false, callback);
	}

	/**
	 * The callback must not be null, because onBegin runs before the request and handle after it,
	 * with no null check in either.
	 */
	private void commit(final String userId, final boolean follow, final FollowTaskCallback callback) {
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void onPreExecute() {
				callback.onBegin();
			}

			@Override
			protected void query(Result result) throws Exception {
				// The follow flag alone picks which request is made; both send TYPE_USER and the
				// user id unchanged.
				result.result = follow ? ZhiyueApi.getInstance().userFollow(TYPE_USER, userId)
						: ZhiyueApi.getInstance().userUnFollow(TYPE_USER, userId);
			}

			@Override
			protected void handle(Exception e, ActionMessage message, int count) {
				callback.handle(e, message);
			}
		}.execute();
	}
}
