/*
 * Sends the account sms through OrderAsyncTask, keeps the verify string from a successful answer
 * in smsVerify, and later compares a hash of the typed code with it. sendCode must succeed before
 * verify can pass. Until then smsVerify is null, and String.equalsIgnoreCase(null) is false, so
 * every attempt gets the check-code error. A later successful send replaces smsVerify, so only the
 * latest code passes.
 */
package com.dormevio.zhiyue.android.view.activity.order.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.VoSendSmsResult;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.MD5String;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;

/**
 * Verifying the user's phone before a change of the settlement account: the account sms goes to
 * the user's phone, and the code typed in is checked against the answer's verify
 * (md5(code + code)). Verified answers RESULT_OK with the code in VERIFY_CODE.
 */
public class ShopAccountVerifyPhoneActivity extends FrameActivity {

	/**
	 * The verify string from the latest successful send, or null until one arrives; a failed send
	 * leaves the earlier value in place.
	 */
	String smsVerify;

	public static void startForResult(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, ShopAccountVerifyPhoneActivity.class), requestCode);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.shop_account_verify_phone);
		((TextView) findViewById(R.id.header_title)).setText("验证手机");
		// The phone shown is the logged-in user's, masked by StringUtils.getCoveredPhoneNum before
		// it goes into the confirm text.
		ZhiyueModel model = ((ZhiyueApplication) getApplication()).getZhiyueModel();
		((TextView) findViewById(R.id.tv_savp_phone)).setText(String.format(getString(R.string.phone_number_confirm_content),
				StringUtils.getCoveredPhoneNum(model.getUser().getPhone())));
		findViewById(R.id.btn_send_verify_code).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendCode();
			}
		});
		findViewById(R.id.btn_savp_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				verify();
			}
		});
	}

	private void sendCode() {
		new OrderAsyncTask(((ZhiyueApplication) getApplication()).getZhiyueModel()).accountSms(new GenericAsyncTask.Callback<VoSendSmsResult>() {
			@Override
			public void onBegin() {
				findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
				// The send button stays unclickable while the request runs, so a second request
				// can't start. handle makes it clickable again whatever the outcome.
				findViewById(R.id.btn_send_verify_code).setClickable(false);
			}

			@Override
			public void handle(Exception ex, VoSendSmsResult result, int totalPages) {
				findViewById(R.id.header_progress).setVisibility(View.GONE);
				findViewById(R.id.btn_send_verify_code).setClickable(true);
				// Success needs no exception, a result and a result code of 0. Otherwise the
				// server's message is shown if it is not blank, else the generic unknown error.
				if (ex == null && result != null && result.getResult() == 0) {
					smsVerify = result.getVerify();
					notice("验证码已发送");
				} else {
					notice(result != null && StringUtils.isNotBlank(result.getMessage()) ? result.getMessage()
							: getString(R.string.error_unknown));
				}
			}
		});
	}

	private void verify() {
		String code = ((EditText) findViewById(R.id.edit_verify_code)).getText().toString();
		// The format check comes first, so a malformed code never reaches the hash comparison and
		// gets its own message.
		if (!StringUtils.isVerifyCode(code)) {
			notice(R.string.error_verify_code_format);
		} else if (!MD5String.getMD5(code + code).equalsIgnoreCase(smsVerify)) {
			notice(R.string.error_check_verify_code);
		} else {
			// The caller reads the plain typed code from the VERIFY_CODE extra of the result
			// intent.
			setResult(RESULT_OK, new Intent().putExtra("VERIFY_CODE", code));
			finish();
		}
	}
}
