/*
 * Resets a forgotten password through an sms code, with sending handled by the inherited
 * VipStepsActivity flow under the LOGIN sms type. reset() checks phone, code and new password in
 * that order and stops with a notice at the first bad one. It then calls memberSetPwd in the
 * background. On code 0 it returns the new password and the phone number to the caller; on any
 * failure it shows the server's message or the generic unknown-error text.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.MemberAsyncTask;

/**
 * Resets a forgotten password: the phone gets a code by sms, and phone, code and the new password
 * go to the server. Opened for a result: RESULT_OK with the new password ("password") and the
 * phone ("PHONE_NUM").
 */
public class VipForgetPasswordActivity extends VipStepsActivity {

	/**
	 * The screen is only ever opened for a result, since its output is the extras set in reset().
	 */
	public static void startForResult(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, VipForgetPasswordActivity.class), requestCode);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_vip_forget_password);
		((TextView) findViewById(R.id.header_title)).setText("找回密码");

		// The reset code is sent with the LOGIN type, ordinal 0, not a type of its own.
		this.smsType = SmsType.LOGIN.ordinal();
		application = (ZhiyueApplication) getApplication();
		// These inherited fields are set before the inherited send listener is attached below.
		task = new MemberAsyncTask(application.getZhiyueModel());

		findViewById(R.id.lay_verify_send).setOnClickListener(sendSmsListener);
		findViewById(R.id.btn_vfp_reset).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reset();
			}
		});
	}

	private void reset() {
		final String phone = ViewUtils.revertPhoneNum(((EditText) findViewById(R.id.phone_num_new)).getText().toString());
		if (!StringUtils.isMobileNumber(phone)) {
			notice(R.string.error_mobile_num_format);
			return;
		}
		final String code = ((EditText) findViewById(R.id.input_verify_code)).getText().toString();
		if (!StringUtils.isVerifyCode(code)) {
			notice(R.string.error_verify_code_format);
			return;
		}
		// The checks run in order, so a bad phone number is reported before a bad code or a blank
		// password.
		final String password = ((EditText) findViewById(R.id.ev_vfp_password)).getText().toString();
		// Only blankness is checked; no length or strength rule applies here.
		if (StringUtils.isBlank(password)) {
			notice(R.string.vip_input_new_password);
			return;
		}
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = application.getZhiyueModel().memberSetPwd(phone, code, password);
			}
		}.setCallback(new GenericAsyncTask.Callback<ActionMessage>() {
			@Override
			public void onBegin() {
				// The spinner is shown for the request and hidden first thing in handle, whether
				// the request succeeds or fails.
				findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
			}

			@Override
			public void handle(Exception e, ActionMessage result, int count) {
				findViewById(R.id.header_progress).setVisibility(View.GONE);
				if (e == null && result != null && result.getCode() == 0) {
					// The keys differ in case, lowercase password and uppercase PHONE_NUM, and
					// callers must read exactly these.
					setResult(RESULT_OK, new Intent().putExtra("password", password).putExtra("PHONE_NUM", phone));
					finish();
				} else {
					// A non-blank server message wins; an exception, a null result or an empty
					// message falls back to error_unknown.
					notice(result != null && StringUtils.isNotBlank(result.getMessage()) ? result.getMessage()
							: getString(R.string.error_unknown));
				}
			}
		}).execute();
	}

	@Override
	protected void goPrevStep() {
		// Going to the previous step closes the screen, because the reset is a single form.
		finish();
	}
}
