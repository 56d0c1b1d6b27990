/*
 * Background loader for the content used to share the app, read LOCAL_FIRST through the model.
 * Only the SocialShare reaches the callback; the exception is not passed on.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.model.meta.SocialShare;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

/**
 * Loads what sharing the app shows (title, text, image, url); null when it can't be had.
 */
public class AppShareAppLoader extends GenericAsyncTask<SocialShare> {

	public interface Callback {
		void handle(SocialShare socialShare);
	}

	final ZhiyueModel zhiyueModel;
	Callback callback;

	public AppShareAppLoader(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	public AppShareAppLoader setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	@Override
	protected void query(Result result) throws Exception {
		// LOCAL_FIRST lets a stored copy answer before the server is asked.
		result.result = zhiyueModel.getShareShareApp(ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST);
	}

	@Override
	protected void handle(Exception e, SocialShare socialShare, int count) {
		// Callers cannot see the exception, only the value the task produced.
		if (callback != null) {
			callback.handle(socialShare);
		}
	}
}
