package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;

/**
 * Base of the tasks that log the user in or out: the server's answer is a startup, which the
 * model applies before the callback hears of it.
 */
public abstract class Login extends GenericAsyncTask<AppStartup> {

	public interface Callback {
		void onResult(AppStartup appStartup, Exception ex);
	}

	final ZhiyueApplication application;
	Callback callback;

	protected Login(ZhiyueApplication application) {
		this.application = application;
	}

	public Login setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	@Override
	protected void handle(Exception e, AppStartup appStartup, int count) {
		if (callback != null) {
			callback.onResult(appStartup, e);
		}
	}
}
