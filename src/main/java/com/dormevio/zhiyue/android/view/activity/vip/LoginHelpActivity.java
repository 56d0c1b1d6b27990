/*
 * Login-help screen offering three routes: resetting the password, logging in with a code sent by
 * text message, and logging in with a code sent by voice call. Each route is started for a result.
 * On success this activity hands an outcome back to its own caller under its own result code and
 * finishes, so callers launch it through startForResult and check those codes.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class LoginHelpActivity extends FrameActivity implements
		View.OnClickListener {

	/**
	 * Request codes tell onActivityResult which child screen returned; the matching result codes
	 * tell this screen's caller which route succeeded.
	 */
	public static final int REQUESTCODE_RESET_PASSWORD = 1;
	public static final int RESULTCODE_RESET_PASSWORD = 10;
	public static final int REQUESTCODE_CODELOGIN = 2;
	public static final int RESULTCODE_CODELOGIN = 11;

	public static void startForResult(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, LoginHelpActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_help);
		findView();
		initTitle();
	}

	private void initTitle() {
		((TextView) findViewById(R.id.header_title)).setText("登录遇到问题");
	}

	private void findView() {
		TextView btnResetPW = (TextView) findViewById(R.id.btn_alh_reset_pw);
		TextView btnMsgLogin = (TextView) findViewById(R.id.btn_alh_msg_login);
		TextView btnVoiceLogin = (TextView) findViewById(R.id.btn_alh_voice_login);
		btnMsgLogin.setOnClickListener(this);
		btnResetPW.setOnClickListener(this);
		btnVoiceLogin.setOnClickListener(this);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.btn_alh_reset_pw:
			VipForgetPasswordActivity.startForResult(getActivity(),
					REQUESTCODE_RESET_PASSWORD);
			break;
		case R.id.btn_alh_msg_login:
			// 0: verification code by text message
			VerifyCodeLoginActivity.startForResult(getActivity(),
					0,
					REQUESTCODE_CODELOGIN);
			break;
		case R.id.btn_alh_voice_login:
			// 1: verification code by voice call
			VerifyCodeLoginActivity.startForResult(getActivity(),
					1,
					REQUESTCODE_CODELOGIN);
			break;
		}
		// Closes the trace opened above for every branch, including clicks on unmatched ids.
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful reset is forwarded only when it carries data, and that data is passed on
		// unchanged. RESULT_OK without data leaves this screen open.
		if (requestCode == REQUESTCODE_RESET_PASSWORD
				&& resultCode == Activity.RESULT_OK) {
			if (data != null) {
				setResult(RESULTCODE_RESET_PASSWORD, data);
				finish();
			}
		} else if (requestCode == REQUESTCODE_CODELOGIN
				&& resultCode == Activity.RESULT_OK) {
			// A successful code login is reported with the result code alone and no data.
			setResult(RESULTCODE_CODELOGIN);
			finish();
		}
	}

}
