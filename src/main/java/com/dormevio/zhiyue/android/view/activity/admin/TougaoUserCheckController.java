package com.dormevio.zhiyue.android.view.activity.admin;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.vip.VipBindPhoneActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;

/**
 * Checks that the user may post: logged in, not blocked, with a bound phone. Login and phone
 * binding are started on the way (request codes requestCode and requestCode + 1) and the check
 * runs again when they come back.
 */
public class TougaoUserCheckController {

	public interface ICheckHandler {
		void onSuccess();

		void onFailed();
	}

	final Activity activity;
	final int requestCodeLogin;
	final int requestCodeBindPhone;
	final ICheckHandler handler;

	public TougaoUserCheckController(Activity activity, int requestCode, ICheckHandler handler) {
		this.activity = activity;
		this.requestCodeLogin = requestCode;
		this.requestCodeBindPhone = requestCode + 1;
		this.handler = handler;
	}

	public void postTougaoCheck() {
		ZhiyueModel zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();
		User user = zhiyueModel.getUser();
		if (user == null || user.isAnonymous()) {
			VipLoginActivity.startForResult(activity, requestCodeLogin);
		} else if (VenderLoader.checkBlocked(user, activity)) {
			handler.onFailed();
		} else if (StringUtils.isBlank(user.getPhone())) {
			VipBindPhoneActivity.startForResult(activity, requestCodeBindPhone, "", "bind");
		} else {
			handler.onSuccess();
		}
	}

	/**
	 * A login (result 1) or a binding (RESULT_OK) checks again; anything else fails.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ((requestCode == requestCodeLogin && resultCode == 1)
				|| (requestCode == requestCodeBindPhone && resultCode == Activity.RESULT_OK)) {
			postTougaoCheck();
		} else if (requestCode == requestCodeLogin || requestCode == requestCodeBindPhone) {
			handler.onFailed();
		}
	}
}
