/*
 * Logs in with an account and password on a Login task. It passes an empty third argument and the
 * application's two nav flags to the model's login.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.ZhiyueApplication;

/**
 * Logs in with a phone number and password.
 */
public class VipLogin extends Login {

	final String account;
	final String password;

	public VipLogin(ZhiyueApplication application, String account, String password) {
		super(application);
		this.account = account;
		this.password = password;
	}

	@Override
	protected void query(Result result) throws Exception {
		result.result = application.getZhiyueModel().login(account, password, "", application.isNav(),
				application.isFixNav());
	}
}
