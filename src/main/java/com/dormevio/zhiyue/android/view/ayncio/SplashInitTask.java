package com.dormevio.zhiyue.android.view.ayncio;

import android.app.Activity;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;

/**
 * Runs the app's startup request when the splash shows: the model applies the answer (user,
 * columns, resources, counts). The doInBackground* calls run on the worker thread, handle() on
 * the main thread; a failed startup leaves appStartup null.
 */
public class SplashInitTask extends GenericAsyncTask<AppStartup> {

	static final String STARTUP_QUERY = "build;version;user;navi;counts;itemsnew;resnew";

	public interface Callback {
		void doInBackgroundBeforeAppStartup();

		void doInBackgroundOnStartupSuccess();

		void doInBackgroundOnStartupFailed();

		void handle(Result result);
	}

	public static class Result {
		public AppStartup appStartup;
		public Exception e;
	}

	final ZhiyueApplication application;
	Callback callback;

	public SplashInitTask(Activity activity, ZhiyueApplication application) {
		this.application = application;
	}

	public SplashInitTask setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	@Override
	protected void query(GenericAsyncTask<AppStartup>.Result result) throws Exception {
		callback.doInBackgroundBeforeAppStartup();
		try {
			result.result = application.getZhiyueModel().appStartup(STARTUP_QUERY, true, application.isNav(),
					application.isFixNav());
		} finally {
			application.setAppStartupSuccess(result.result != null);
			if (result.result != null) {
				callback.doInBackgroundOnStartupSuccess();
			} else {
				callback.doInBackgroundOnStartupFailed();
			}
		}
	}

	@Override
	protected void handle(Exception e, AppStartup appStartup, int count) {
		Result result = new Result();
		result.appStartup = appStartup;
		result.e = e;
		callback.handle(result);
	}
}
