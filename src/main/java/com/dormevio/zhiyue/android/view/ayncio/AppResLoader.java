/*
 * Background loader that always asks the server for the application's resources, keyed by the
 * application's app id, and passes the result or exception to an optional callback.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppResource;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;

/**
 * Reloads the app's resources (headline, ads) from the server.
 */
public class AppResLoader extends GenericAsyncTask<AppResource> {

	public interface Callback {
		void handle(Exception ex, AppResource meta);
	}

	final ZhiyueApplication application;
	Callback callback;

	public AppResLoader(ZhiyueApplication application) {
		this.application = application;
	}

	public AppResLoader setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	@Override
	protected void query(Result result) throws Exception {
		// REMOTE makes the model fetch from the server, not from a local copy.
		result.result = application.getZhiyueModel().loadAppResource(ContentProviderTemplateMethod.ExcuteType.REMOTE,
				application.getAppId());
	}

	@Override
	protected void handle(Exception e, AppResource meta, int count) {
		// With no callback set, the loaded resource is dropped.
		if (callback != null) {
			callback.handle(e, meta);
		}
	}
}
