/*
 * Binds a phone number to the signed-in user, using the sms-code flow inherited from
 * VipStepsActivity with the BIND sms type. bind() checks the number and the code locally. It then
 * calls memberBind in the background and, on code 0, reloads the user from the server. On success
 * the screen returns RESULT_OK with the code under VERIFY_CODE; otherwise it shows the server's
 * message or a fixed text. The title and type extras are set through buildIntent, which takes the
 * class to start.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessageWithToken;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.MemberAsyncTask;

/**
 * Binds a phone to the user: the number gets a code by sms, and number and code go to the
 * server. A bound phone returns RESULT_OK with the code in VERIFY_CODE.
 */
public class VipBindPhoneActivity extends VipStepsActivity {

	/**
	 * This is the public key under which callers read the verification code from the result
	 * intent.
	 */
	public static final String VERIFY_CODE = "VERIFY_CODE";
	/**
	 * These are package-private so other screens in this package can set the same extras.
	 */
	static final String TITLE = "TITLE";
	static final String TYPE = "TYPE";

	public static void start(Activity activity, String title, String type) {
		activity.startActivity(buildIntent(activity, VipBindPhoneActivity.class, title, type));
	}

	public static void startForResult(Activity activity, int requestCode, String title, String type) {
		activity.startActivityForResult(buildIntent(activity, VipBindPhoneActivity.class, title, type), requestCode);
	}

	/**
	 * The class is a parameter, so the same title and type extras can start a screen other than
	 * this one.
	 */
	static Intent buildIntent(Activity activity, Class<?> cls, String title, String type) {
		Intent intent = new Intent(activity, cls);
		intent.putExtra(TITLE, title);
		intent.putExtra(TYPE, type);
		return intent;
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_vip_change_bind_phone);
		initSlidingMenu(false);

		// The inherited sms sending reads smsType; BIND is ordinal 2 in the order LOGIN,
		// CHANGEBIND, BIND.
		this.smsType = SmsType.BIND.ordinal();
		application = (ZhiyueApplication) getApplication();
		// application and task are inherited fields, and both are set before callForVerifyCode and
		// the send listener run.
		task = new MemberAsyncTask(application.getZhiyueModel());

		// A blank or missing title extra falls back to 绑定手机.
		String title = getIntent().getStringExtra(TITLE);
		((android.widget.TextView) findViewById(R.id.header_title)).setText(StringUtils.isNotBlank(title) ? title : "绑定手机");
		findViewById(R.id.tv_vcbp_bindphone).setVisibility(View.GONE);
		callForVerifyCode();
		findViewById(R.id.lay_verify_send).setOnClickListener(sendSmsListener);
		findViewById(R.id.btn_phone_verify).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bind();
			}
		});
	}

	/**
	 * What the bind request tells of a social login the phone is bound for; none here.
	 */
	protected String otherPlatformStatus() {
		return "";
	}

	private void bind() {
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
		final ZhiyueModel model = application.getZhiyueModel();
		User user = model.getUser();
		// With no user, an empty name is sent instead of the call failing.
		final String name = user != null ? user.getName() : "";
		// This is read on the UI thread before the task starts; a subclass can override
		// otherPlatformStatus to send its own value.
		final String status = otherPlatformStatus();
		new GenericAsyncTask<ActionMessageWithToken>() {
			@Override
			protected void query(Result result) throws Exception {
				// An exception here, or a code other than 0, is handled in the callback below,
				// which checks both.
				result.result = model.memberBind(name, phone, "", code, status, application.isNav(),
						application.isFixNav());
				// the bind only swaps the token: the user, now with the phone, comes from the server
				if (result.result != null && result.result.getCode() == 0) {
					model.queryUser(ContentProviderTemplateMethod.ExcuteType.REMOTE, application.isNav(),
							application.isFixNav());
				}
			}
		}.setCallback(new GenericAsyncTask.Callback<ActionMessageWithToken>() {
			@Override
			public void onBegin() {
				// The header spinner shows for the whole request and is hidden first thing in
				// handle, however the request ends.
				findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
			}

			@Override
			public void handle(Exception e, ActionMessageWithToken result, int count) {
				findViewById(R.id.header_progress).setVisibility(View.GONE);
				if (e == null && result != null && result.getCode() == 0) {
					// The code, not the phone number, goes back to the caller under VERIFY_CODE.
					setResult(RESULT_OK, new Intent().putExtra(VERIFY_CODE, code));
					finish();
				} else {
					// A non-blank server message wins; an exception, a null result or an empty
					// message falls back to 绑定手机失败.
					notice(result != null && StringUtils.isNotBlank(result.getMessage()) ? result.getMessage()
							: "绑定手机失败");
				}
			}
		}).execute();
	}

	@Override
	protected void goPrevStep() {
		// Going to the previous step closes this screen, because binding is a single form.
		finish();
	}
}
