/*
 * Sends a social-account login to the model on a worker thread and reports to its own Callback:
 * onBeginBind() comes first, then handle() gets the BindUser or the exception, both on the main
 * thread. The callback must not be null.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.model.meta.BindUser;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

/**
 * Logs in through a social account: hands the vendor's answer (user info, ids, token) to the
 * server, which binds it to a user.
 */
public class UserBind {

	public interface Callback {
		void onBeginBind();

		void handle(Exception e, BindUser bindUser);
	}

	final ZhiyueModel zhiyueModel;

	public UserBind(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	public void bind(String provider, String app, String appUid, String oauthToken, Callback callback) {
		// The short form passes an empty openId.
		bind(provider, app, appUid, oauthToken, "", callback);
	}

	public void bind(final String provider, final String app, final String appUid, final String oauthToken,
			final String openId, final Callback callback) {
		new GenericAsyncTask<BindUser>() {
			@Override
			protected void onPreExecute() {
				callback.onBeginBind();
			}

			@Override
			protected void query(Result result) throws Exception {
				// All five values go to the model unchanged.
				result.result = zhiyueModel.userBind(provider, app, appUid, oauthToken, openId);
			}

			@Override
			protected void handle(Exception e, BindUser bindUser, int count) {
				callback.handle(e, bindUser);
			}
		}.execute();
	}
}
