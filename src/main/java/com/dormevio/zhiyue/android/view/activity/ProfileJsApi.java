/*
 * Runs the "profile" call, which takes one parameter, a user id, by opening the user info screen
 * for that id. A blank id is ignored, and returned activity results are not used.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;

/**
 * 用户账户js api
 * <p/>
 * 
 * @uri profile/userid
 * 
 */
public class ProfileJsApi extends JsApi {
	static int PARA_COUNT = 1;
	Activity activity;

	public ProfileJsApi(Activity activity) {
		super("profile", PARA_COUNT);
		this.activity = activity;
	}

	public String getParamId() {
		return getApiParam(0);
	}

	@Override
	public void doJsApi() {
		String id = getParamId();
		if (StringUtils.isNotBlank(id)) {
			UserInfoActivityFactory.start(activity, id, false);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
}
