package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

/**
 * Tells the server what was shown to the user (for counting views of ads). The callback may be
 * null.
 */
public class UserShowCommiter {

	static final String LOC_SPLASH = "splash";

	final ZhiyueModel zhiyueModel;

	public UserShowCommiter(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	public void commitSplash(final String imageId, GenericAsyncTask.Callback<ActionMessage> callback) {
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.commitUserShow(imageId, LOC_SPLASH);
			}
		}.setCallback(callback).execute();
	}
}
