package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.app.AlertDialog;

import com.dormevio.zhiyue.android.R;

/**
 * Tells the user that the social account just authorised is already bound to another user, so
 * it cannot log in here.
 */
public class AuthDeduplicateDialog {

	private final Activity activity;

	public AuthDeduplicateDialog(Activity activity) {
		this.activity = activity;
	}

	public void show() {
		if (activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity).setTitle("授权失败")
				.setMessage("该账号已绑定其他用户，请换一个账号登录")
				.setPositiveButton(R.string.btn_ok, null).show();
	}
}
