/*
 * Lets a page ask for the signed-in user's id. A user who is already signed in gets an answer at
 * once; otherwise the login screen starts for a result, and the answer is sent when that result is
 * passed to onActivityResult. The answer calls the page function named by the first link
 * parameter, with the id as a quoted string.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivityController;

/**
 * 登录 js api：回调 jscallback(userId)，未登录时 userId 为空串
 * 
 * @uri login/jscallback
 */
public class LoginJsApi extends JsApi {
	static int PARA_COUNT = 1;
	Activity activity;
	int requestCode;
	WebView webView;

	public LoginJsApi(Activity activity, int requestCode, WebView webView) {
		super("login", PARA_COUNT);
		this.activity = activity;
		this.requestCode = requestCode;
		this.webView = webView;
	}

	@Override
	public void doJsApi() {
		ZhiyueModel zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();
		// 已登录的用户直接回调
		if (!zhiyueModel.isUserAnonymous()) {
			callback(zhiyueModel.getUserId());
			return;
		}
		VipLoginActivity.startForResult(activity, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ZhiyueModel zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();
		// Either result code counts only if the model also shows a signed-in user now. Otherwise
		// the page gets an empty string.
		boolean login = (resultCode == VipLoginActivityController.RESULT_CODE_LOGIN || resultCode == Activity.RESULT_OK)
				&& !zhiyueModel.isUserAnonymous();
		callback(login ? zhiyueModel.getUserId() : "");
	}

	private void callback(String userId) {
		// For callback "cb" and user id 42, this runs javascript:cb('42').
		webView.loadUrl("javascript:" + getApiParam(0) + "('" + userId + "')");
	}
}
