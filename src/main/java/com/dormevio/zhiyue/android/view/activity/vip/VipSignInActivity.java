package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

/**
 * My daily sign-in record; justSigned when opened right after signing in.
 */
public class VipSignInActivity extends FrameActivity {

	private static final String JUST_SIGNED = "just_signed";

	public static void start(Activity activity, boolean justSigned, int requestCode) {
		Intent intent = new Intent(activity, VipSignInActivity.class);
		intent.putExtra(JUST_SIGNED, justSigned);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("签到");
	}
}
