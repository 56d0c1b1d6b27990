/*
 * Logs in with a verification code by reusing the login layout, with the header's right button,
 * the password login and the social login hidden. VipLoginViewController runs the phone and code
 * panels inside the root layout. This screen only picks the title, gives the controller the send
 * type, and on success returns RESULT_OK and closes.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

/**
 * Logs in with a code sent by sms (type 0) or voice call (1), on the login screen's phone and code
 * panels; RESULT_OK once logged in.
 */
public class VerifyCodeLoginActivity extends FrameActivity {

	private static final String TYPE = "type";

	public static void startForResult(Activity activity, int type, int requestCode) {
		Intent intent = new Intent(activity, VerifyCodeLoginActivity.class);
		intent.putExtra(TYPE, type);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_vip_login);
		// A missing extra counts as 0, the sms case; only 1 gives the voice title.
		int type = getIntent().getIntExtra(TYPE, 0);
		((TextView) findViewById(R.id.header_title)).setText(type == 1 ? R.string.label_voice_login : R.string.label_sms_login);
		// All three parts are hidden before the controller is built, so only the code panels
		// remain visible.
		findViewById(R.id.btn_header_right_0).setVisibility(View.GONE);
		findViewById(R.id.ll_lpil_password_login).setVisibility(View.GONE);
		findViewById(R.id.ll_lpil_sns_login_root).setVisibility(View.GONE);

		VipLoginViewController controller = new VipLoginViewController(this, (ViewGroup) findViewById(R.id.ll_avcl_root));
		// The controller takes the type as a string, so 1 becomes "1".
		controller.sendType = String.valueOf(type);
		controller.setLoginSuccessCallback(new VipLoginViewController.LoginSuccessCallback() {
			@Override
			public void onSuccess() {
				// The result is set before finish so the caller's onActivityResult receives
				// RESULT_OK.
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
