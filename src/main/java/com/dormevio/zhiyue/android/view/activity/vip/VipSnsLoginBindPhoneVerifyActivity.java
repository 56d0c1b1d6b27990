package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;

/**
 * Binds a phone after a social login that needs one (the login page's TARGET_ID); RESULT_OK once
 * bound.
 */
public class VipSnsLoginBindPhoneVerifyActivity extends VipBindPhoneActivity {

	static final String TARGET_ID = "TARGET_ID";

	public static void startForResult(Activity activity, String targetId, int requestCode) {
		activity.startActivityForResult(buildIntent(activity, VipSnsLoginBindPhoneVerifyActivity.class, null, "bind")
				.putExtra(TARGET_ID, targetId), requestCode);
	}

	@Override
	protected String otherPlatformStatus() {
		return getIntent().getStringExtra(TARGET_ID);
	}
}
