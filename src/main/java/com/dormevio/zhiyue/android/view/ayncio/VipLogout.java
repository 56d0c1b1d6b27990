package com.dormevio.zhiyue.android.view.ayncio;

import android.content.Context;

import com.dormevio.zhiyue.android.ZhiyueApplication;

/**
 * Logs the user out; the model forgets the token whatever the server answers.
 */
public class VipLogout extends Login {

	public VipLogout(Context context) {
		super((ZhiyueApplication) context.getApplicationContext());
	}

	@Override
	public VipLogout setCallback(Callback callback) {
		super.setCallback(callback);
		return this;
	}

	@Override
	protected void query(Result result) throws Exception {
		result.result = application.getZhiyueModel().logout("", application.isNav(), application.isFixNav());
	}
}
