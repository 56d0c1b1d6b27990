package com.dormevio.zhiyue.android.view.activity.vip;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.VoSendSmsResult;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.MemberAsyncTask;

/**
 * Base of the phone screens that go in steps: the number in phone_num_new gets a verification sms
 * of smsType from the send button (lay_verify_send), which then waits 60 s before it sends again.
 * Back goes to the previous step.
 */
public abstract class VipStepsActivity extends FrameActivity {

	private static final int RESEND_SECONDS = 60;

	protected ZhiyueApplication application;
	protected MemberAsyncTask task;
	/** The ordinal of the SmsType the screen sends; set before the listeners are used. */
	protected int smsType;

	private int remainSeconds;

	protected abstract void goPrevStep();

	@Override
	public void onBackPressed() {
		goPrevStep();
	}

	@Override
	public void btnActionHeaderLeft(View v) {
		goPrevStep();
	}

	/**
	 * The agreement link of the screen's layout, if it has one.
	 */
	protected void showAgreement(boolean show) {
		View agreement = findViewById(R.id.tv_lpil_agreement);
		if (agreement != null) {
			agreement.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Wires the "receive the code by a voice call" link of the screen's layout, if it has one.
	 */
	protected void callForVerifyCode() {
		View callIn = findViewById(R.id.tv_lvcl_call_in);
		if (callIn != null) {
			callIn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendSms("1");
				}
			});
		}
	}

	protected View.OnClickListener sendSmsListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			sendSms(application.getVoiceCode());
		}
	};

	private void sendSms(String voiceCode) {
		if (remainSeconds > 0) {
			notice(String.format("%1$d秒后可重新发送", remainSeconds));
			return;
		}
		String phone = ViewUtils.revertPhoneNum(((EditText) findViewById(R.id.phone_num_new)).getText().toString());
		if (!StringUtils.isMobileNumber(phone)) {
			notice(R.string.error_mobile_num_format);
			return;
		}
		task.memberSendSms(smsType, phone, "", voiceCode, new GenericAsyncTask.Callback<VoSendSmsResult>() {
			@Override
			public void onBegin() {
				findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
			}

			@Override
			public void handle(Exception e, VoSendSmsResult result, int count) {
				findViewById(R.id.header_progress).setVisibility(View.GONE);
				if (e == null && result != null && result.getResult() == 0) {
					notice("验证码已发送");
					remainSeconds = RESEND_SECONDS;
					countDown();
				} else {
					notice(result != null && StringUtils.isNotBlank(result.getMessage()) ? result.getMessage()
							: getString(R.string.error_unknown));
				}
			}
		});
	}

	private void countDown() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				remainSeconds--;
				if (remainSeconds > 0 && !isFinishing()) {
					countDown();
				}
			}
		}, 1000);
	}
}
