/*
 * Loads one user's profile by id through the model in a GenericAsyncTask. It tells the callback
 * when loading begins, then hands it the user together with any exception.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.User;

/**
 * Loads another user's profile; from the server unless an execute type is given.
 */
public class UserInfoLoader extends GenericAsyncTask<User> {

	public interface Callback {
		void onBeginLoad();

		void handle(Exception e, User user);
	}

	final ZhiyueModel zhiyueModel;
	final String userId;
	final ContentProviderTemplateMethod.ExcuteType excuteType;
	/**
	 * Must be set through setCallback before execute, since onPreExecute and handle both call it
	 * without a null check.
	 */
	Callback callback;

	public UserInfoLoader(ZhiyueModel zhiyueModel, String userId) {
		// When no execute type is given, the query goes to the server (REMOTE).
		this(zhiyueModel, userId, ContentProviderTemplateMethod.ExcuteType.REMOTE);
	}

	public UserInfoLoader(ZhiyueModel zhiyueModel, String userId, ContentProviderTemplateMethod.ExcuteType excuteType) {
		this.zhiyueModel = zhiyueModel;
		this.userId = userId;
		this.excuteType = excuteType;
	}

	public UserInfoLoader setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	@Override
	protected void onPreExecute() {
		callback.onBeginLoad();
	}

	@Override
	protected void query(Result result) throws Exception {
		// The execute type decides where the model looks for the user, and what it returns arrives
		// in handle as the user.
		result.result = zhiyueModel.queryUser(userId, excuteType);
	}

	@Override
	protected void handle(Exception e, User user, int count) {
		callback.handle(e, user);
	}
}
