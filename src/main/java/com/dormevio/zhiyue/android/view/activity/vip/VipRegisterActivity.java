/*
 * Builds a registration form in code on the plain layout: phone, a send-code button, verification
 * code, nickname and password. The send button checks the phone format, asks the model to send an
 * SMS in a GenericAsyncTask, and reports the outcome as a notice. The register button checks
 * phone, code, nickname and password in that order and stops at the first failure. It then calls
 * memberCreate in a GenericAsyncTask; result code 0 sets RESULT_OK and closes the screen, while
 * anything else shows the server message or a fixed failure text.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import android.text.InputType;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.api.model.meta.VoSendSmsResult;

/**
 * Registration; opened for a result.
 */
public class VipRegisterActivity extends FrameActivity {

	/**
	 * The caller learns of a registration through RESULT_OK; leaving by back gives the default
	 * canceled result.
	 */
	public static void startForResult(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, VipRegisterActivity.class), requestCode);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("注册");
		LinearLayout content = findViewById(R.id.plain_content);
		// Views are appended to the content in call order, so the send button sits between the
		// phone field and the code field.
		final EditText phone = field(content, "手机号", InputType.TYPE_CLASS_PHONE);
		Button send = new Button(this);
		send.setText("获取验证码");
		content.addView(send);
		final EditText code = field(content, "验证码", InputType.TYPE_CLASS_NUMBER);
		final EditText nick = field(content, "昵称", InputType.TYPE_CLASS_TEXT);
		// The password variation masks the typed characters.
		final EditText password = field(content, "密码", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		Button register = new Button(this);
		register.setText("注册");
		content.addView(register);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendSms(phone.getText().toString().trim());
			}
		});
		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The password is passed untrimmed, so leading or trailing spaces stay part of it,
				// while the other three fields are trimmed.
				register(phone.getText().toString().trim(), code.getText().toString().trim(), nick.getText().toString().trim(),
						password.getText().toString());
			}
		});
	}

	/**
	 * Creates the field, applies its hint and input type, and appends it to the container. The
	 * returned view is captured by the click listeners, which read its text at click time.
	 */
	private EditText field(ViewGroup content, String hint, int inputType) {
		EditText field = new EditText(this);
		field.setHint(hint);
		field.setInputType(inputType);
		content.addView(field);
		return field;
	}

	private void sendSms(final String phone) {
		if (!StringUtils.isMobileNumber(phone)) {
			notice(R.string.error_mobile_num_format);
			return;
		}
		new GenericAsyncTask<VoSendSmsResult>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = ((ZhiyueApplication) getApplication()).getZhiyueModel().memberSendSms(SmsType.LOGIN.ordinal(), phone, "", "");
			}
		}.setCallback(new GenericAsyncTask.Callback<VoSendSmsResult>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, VoSendSmsResult result, int count) {
				// Shows the sent text only when there is no exception, a response exists and its
				// code is 0. Otherwise it shows the server's message if one is present, else the
				// fixed failure text.
				notice(e == null && result != null && result.getResult() == 0 ? "验证码已发送"
						: result != null && StringUtils.isNotBlank(result.getMessage()) ? result.getMessage() : "发送失败");
			}
		}).execute();
	}

	private void register(final String phone, final String code, final String nick, final String password) {
		if (!StringUtils.isMobileNumber(phone)) {
			notice(R.string.error_mobile_num_format);
			return;
		}
		if (!StringUtils.isVerifyCode(code)) {
			notice(R.string.error_verify_code_format);
			return;
		}
		// When both are blank, the nickname prompt is the one shown.
		if (StringUtils.isBlank(nick) || StringUtils.isBlank(password)) {
			notice(StringUtils.isBlank(nick) ? "请输入昵称" : "请输入密码");
			return;
		}
		// Captured once on the main thread so query can send the application's two nav flags along
		// with the new member's data.
		final ZhiyueApplication application = (ZhiyueApplication) getApplication();
		new GenericAsyncTask<AppStartup>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = application.getZhiyueModel().memberCreate(nick, phone, password, code, "", application.isNav(),
						application.isFixNav());
			}
		}.setCallback(new GenericAsyncTask.Callback<AppStartup>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, AppStartup result, int count) {
				// Success needs no exception, a response, and result code 0.
				if (e == null && result != null && result.getResult() == 0) {
					setResult(RESULT_OK);
					finish();
				} else {
					notice(result != null && StringUtils.isNotBlank(result.getMessage()) ? result.getMessage() : "注册失败");
				}
			}
		}).execute();
	}
}
