package com.dormevio.zhiyue.android.view.ayncio;

import android.content.Context;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.meta.user.User;

/**
 * Asks the server who the user is; afterwards the model knows the user, or none. success() is
 * called in either case.
 */
public class VendorQueryTask extends GenericAsyncTask<User> {

	public interface Callback {
		void success();
	}

	final ZhiyueApplication application;
	Callback callback;

	public VendorQueryTask(Context context) {
		this.application = (ZhiyueApplication) context.getApplicationContext();
	}

	public VendorQueryTask setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	@Override
	protected void query(Result result) throws Exception {
		result.result = application.getZhiyueModel().queryUser(ContentProviderTemplateMethod.ExcuteType.REMOTE,
				application.isNav(), application.isFixNav());
	}

	@Override
	protected void handle(Exception e, User user, int count) {
		if (callback != null) {
			callback.success();
		}
	}
}
