/*
 * Screen for moving a member's account to a new phone number. It shows the current number, enables
 * the send-code and confirm controls only once the new number and the verification code both look
 * valid, and submits the change through MemberAsyncTask. After a successful change it clears VIP
 * state, logs out of QQ, stops the message checker and chat receiver, returns to the main screen
 * and opens the login screen prefilled with the new number.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.ActivityManager;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.MemberAsyncTask;
import com.dormevio.zhiyue.android.view.widget.AutoHideSoftInputEditView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class VipChangeBindPhoneActivity extends VipStepsActivity {

	/**
	 * Intent extra key for the currently bound phone number, set by start and read by
	 * setOldBindPhone.
	 */
	private static final String OLD_NIND_PHONE = "OLD_NIND_PHONE";

	/**
	 * The bound number passed here is required, since setOldBindPhone reads its length.
	 */
	public static void start(Activity a, String bindPhone) {
		Intent intent = new Intent(a, VipChangeBindPhoneActivity.class);
		intent.putExtra(OLD_NIND_PHONE, bindPhone);
		a.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_change_bind_phone);
		initSlidingMenu(false);

		this.smsType = SmsType.CHANGEBIND.ordinal();

		application = (ZhiyueApplication) getApplication();
		task = new MemberAsyncTask(application.getZhiyueModel());

		initHeader1Btn(R.string.user_info_change_phone, 0);

		setOldBindPhone();

		showAgreement(false);

		callForVerifyCode();

		step1InputChangeListen();

		findViewById(R.id.lay_verify_send).setOnClickListener(sendSmsListener);
		findViewById(R.id.btn_phone_verify).setOnClickListener(changeBindPhone);

		((TextView) findViewById(R.id.btn_phone_verify_unclickable))
				.setText(R.string.btn_ok);
		((TextView) findViewById(R.id.btn_phone_verify))
				.setText(R.string.btn_ok);
		((TextView) findViewById(R.id.phone_num_new))
				.setHint(R.string.vip_input_new_phone_num);
	}

	/**
	 * The span colouring assumes the formatted text ends with the phone number. It colours the
	 * last oldBindPhone.length() characters, so a 20-character text with an 11-digit number
	 * colours characters 9 to 20.
	 */
	private void setOldBindPhone() {
		TextView tvOldBindPhone = (TextView) findViewById(R.id.tv_vcbp_bindphone);
		String oldBindPhone = getIntent().getStringExtra(OLD_NIND_PHONE);
		String oldBindPhoneStr = String.format(
				getString(R.string.vip_old_bind_phone), oldBindPhone);
		SpannableString ss = new SpannableString(oldBindPhoneStr);
		ss.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.iOS7_f0__district)), oldBindPhoneStr.length()
						- oldBindPhone.length(), oldBindPhoneStr.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvOldBindPhone.setText(ss);
	}

	@Override
	protected void goPrevStep() {
		finish();
	}

	/**
	 * Checks the new number, after revertPhoneNum, and the code before submitting. Each early
	 * return calls onClickEventExit so every enter call is matched by an exit.
	 */
	private View.OnClickListener changeBindPhone = new View.OnClickListener() {

		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			NBSEventTraceEngine.onClickEventEnter(v, this);
			String phoneNum = ViewUtils
					.revertPhoneNum(((AutoHideSoftInputEditView) findViewById(R.id.phone_num_new))
							.getText().toString());
			if (!StringUtils.isMobileNumber(phoneNum)) {
				notice(R.string.error_mobile_num_format);
				NBSEventTraceEngine.onClickEventExit();
				return;
			}

			final String verifyCode = ((AutoHideSoftInputEditView) findViewById(R.id.input_verify_code))
					.getText().toString();
			if (!StringUtils.isVerifyCode(verifyCode)) {
				notice(R.string.error_verify_code_format);
				NBSEventTraceEngine.onClickEventExit();
				return;
			}

			((Button) findViewById(R.id.btn_phone_verify)).setClickable(false);

			task.memberChangePhone(phoneNum, verifyCode, application.isNav(),
					application.isFixNav(),
					new GenericAsyncTask.Callback<AppStartup>() {

						@Override
						public void onBegin() {
							findViewById(R.id.header_progress).setVisibility(
									View.VISIBLE);
						}

						@Override
						public void handle(Exception ex, AppStartup result,
								int actionId) {
							findViewById(R.id.btn_phone_verify)
									.setClickable(true);
							findViewById(R.id.header_progress).setVisibility(
									View.GONE);

							// Success needs no exception, a non-null result and a result code of
							// 0; anything else falls to the failure message.
							if (ex == null && result != null
									&& result.getResult() == 0) {
								// The local session is reset before leaving so the user must log
								// in again with the new number: VIP cleared, menu refresh flagged,
								// QQ logged out, message checkers stopped and user change
								// signalled.
								application.getUserSettings().setVip(false);

								application.setNeedRefreshMainMenu(true);
								QQSession qqSession = application.getQqSession();
								if (qqSession != null) {
									qqSession
											.logout(VipChangeBindPhoneActivity.this
													.getApplicationContext());

								}
								application.stopNewMessageChecker();
								application.stopChattingMessageReciver();
								application.onUserChanged();
								notice("修改成功，请重新登录");
								// The activity stack goes back to the main screen first, then the
								// login screen opens with the new number filled in.
								ActivityManager.getInstance().exitToMain();
								VipLoginActivity.start(getActivity(), phoneNum);
							} else {
								// The server's message is shown when it is non-blank; otherwise a
								// default failure text is used.
								notice((result != null && StringUtils
										.isNotBlank(result.getMessage())) ? result
										.getMessage() : "修改手机号码失败");
							}
						}
					});
			NBSEventTraceEngine.onClickEventExit();
		}
	};

	/**
	 * Two watchers keep the confirm button pair in step: the clickable button shows only when the
	 * phone number and the code are both valid. Both fields need a watcher because either one may
	 * be edited last.
	 */
	private void step1InputChangeListen() {
		((EditText) findViewById(R.id.phone_num_new))
				.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// A valid new number also shows the send-code control in place of its
						// inactive twin; an invalid number hides it and forces the confirm button
						// back to its unclickable form.
						if (StringUtils.isMobileNumber(ViewUtils
								.revertPhoneNum(s.toString()))) {
							findViewById(R.id.lay_verify_send).setVisibility(
									View.VISIBLE);
							findViewById(R.id.lay_verify_unsend)
									.setVisibility(View.GONE);

							if (StringUtils
									.isVerifyCode(((EditText) findViewById(R.id.input_verify_code))
											.getText().toString())) {
								findViewById(R.id.btn_phone_verify)
										.setVisibility(View.VISIBLE);
								findViewById(R.id.btn_phone_verify_unclickable)
										.setVisibility(View.GONE);
							} else {
								findViewById(R.id.btn_phone_verify)
										.setVisibility(View.GONE);
								findViewById(R.id.btn_phone_verify_unclickable)
										.setVisibility(View.VISIBLE);
							}
						} else {
							findViewById(R.id.lay_verify_send).setVisibility(
									View.GONE);
							findViewById(R.id.lay_verify_unsend)
									.setVisibility(View.VISIBLE);

							findViewById(R.id.btn_phone_verify).setVisibility(
									View.GONE);
							findViewById(R.id.btn_phone_verify_unclickable)
									.setVisibility(View.VISIBLE);
						}
					}

				});

		((EditText) findViewById(R.id.input_verify_code))
				.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// A valid code enables confirm only if the phone field also holds a valid
						// number; otherwise the unclickable button stays.
						if (StringUtils.isVerifyCode(s.toString())) {
							EditText phoneNumber = ((EditText) findViewById(R.id.phone_num_new));
							String input = phoneNumber.getText().toString();
							if (StringUtils.isMobileNumber(ViewUtils
									.revertPhoneNum(input))) {
								findViewById(R.id.btn_phone_verify)
										.setVisibility(View.VISIBLE);
								findViewById(R.id.btn_phone_verify_unclickable)
										.setVisibility(View.GONE);
							} else {
								findViewById(R.id.btn_phone_verify)
										.setVisibility(View.GONE);
								findViewById(R.id.btn_phone_verify_unclickable)
										.setVisibility(View.VISIBLE);
							}
						} else {
							findViewById(R.id.btn_phone_verify).setVisibility(
									View.GONE);
							findViewById(R.id.btn_phone_verify_unclickable)
									.setVisibility(View.VISIBLE);
						}
					}
				});
	}
}
