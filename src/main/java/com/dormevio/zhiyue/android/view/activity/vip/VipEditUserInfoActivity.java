package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.model.meta.user.User;

/**
 * Completes a user's profile (nickname, gender, avatar) as after a registration; RESULT_OK once
 * saved.
 */
public class VipEditUserInfoActivity extends VipCodeLoginRegestUserInfoActivity {

	public static void start(Activity activity, User user, int requestCode) {
		Intent intent = new Intent(activity, VipEditUserInfoActivity.class);
		intent.putExtra("user", user);
		intent.putExtra("need_return", true);
		activity.startActivityForResult(intent, requestCode);
	}
}
