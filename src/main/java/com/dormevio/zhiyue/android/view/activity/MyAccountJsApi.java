/*
 * Starts MyWalletActivity when a page calls the myaccount link. The call needs no parameters, so
 * any link with that name qualifies.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;

import com.dormevio.zhiyue.android.view.activity.vip.account.MyWalletActivity;

/**
 * 我的账户 js api
 * 
 * @uri myaccount
 */
public class MyAccountJsApi extends JsApi {
	static int PARA_COUNT = 0;
	Activity activity;

	public MyAccountJsApi(Activity activity) {
		super("myaccount", PARA_COUNT);
		this.activity = activity;
	}

	@Override
	public void doJsApi() {
		MyWalletActivity.start(activity);
	}
}
