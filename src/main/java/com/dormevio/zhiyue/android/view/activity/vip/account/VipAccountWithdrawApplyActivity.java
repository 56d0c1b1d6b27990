/*
 * Form for withdrawing part of the balance to a bound card. startForResult passes the balance and
 * the card details as extras. onCreateImpl builds the views in code: the card line, the available
 * balance, the amount and password fields, and the button. A tap checks that the amount is
 * positive and within the passed balance, and that the password is not blank. apply then sends the
 * request through ZhiyueApi and either finishes with a result code or stays open with a notice.
 */
package com.dormevio.zhiyue.android.view.activity.vip.account;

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
import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import android.text.InputType;
import com.dormevio.zhiyue.android.model.meta.order.AccountInfoMeta;

/**
 * Applies to withdraw the balance to the bound card.
 */
public class VipAccountWithdrawApplyActivity extends FrameActivity {

	/**
	 * These extra keys are private to this activity, and only startForResult writes them.
	 */
	private static final String AMOUNT = "AMOUNT";
	private static final String BANK_ID = "BANK_ID";
	private static final String BANK_NAME = "BANK_NAME";
	private static final String BANK_ICON = "BANK_ICON";
	private static final String ACCOUNT = "ACCOUNT";
	private static final String ACCOUNT_TYPE = "ACCOUNT_TYPE";

	public static void startForResult(Activity activity, float amount, String bankId, String bankName, String bankIcon,
			String account, String accountType, int requestCode) {
		Intent intent = new Intent(activity, VipAccountWithdrawApplyActivity.class);
		intent.putExtra(AMOUNT, amount);
		intent.putExtra(BANK_ID, bankId);
		intent.putExtra(BANK_NAME, bankName);
		intent.putExtra(BANK_ICON, bankIcon);
		intent.putExtra(ACCOUNT, account);
		intent.putExtra(ACCOUNT_TYPE, accountType);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("申请提现");
		// Without an AMOUNT extra the balance is 0, so every amount fails the check below.
		final float balance = getIntent().getFloatExtra(AMOUNT, 0);
		LinearLayout content = findViewById(R.id.plain_content);
		TextView card = new TextView(this);
		card.setText(getIntent().getStringExtra(BANK_NAME) + "  " + getIntent().getStringExtra(ACCOUNT));
		content.addView(card);
		TextView available = new TextView(this);
		available.setText("可提现余额￥" + String.format("%.2f", balance));
		content.addView(available);
		final EditText amount = new EditText(this);
		amount.setHint("提现金额");
		// The decimal keyboard limits typing, but the pattern below decides what counts as an
		// amount.
		amount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		content.addView(amount);
		final EditText password = new EditText(this);
		password.setHint("密码");
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		content.addView(password);
		Button apply = new Button(this);
		apply.setText("提现");
		content.addView(apply);
		apply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = amount.getText().toString().trim();
				// Accepts digits with at most two decimals. "12.5" parses to 12.5. "12.345", ".5"
				// and "" all become 0 and get the 请输入提现金额 notice.
				float value = text.matches("[0-9]+(\\.[0-9]{1,2})?") ? Float.parseFloat(text) : 0;
				// For example, with a balance of 100, "100.01" gets 提现金额不能超过余额, while "100" goes
				// through.
				if (value <= 0 || value > balance) {
					notice(value <= 0 ? "请输入提现金额" : "提现金额不能超过余额");
					return;
				}
				if (StringUtils.isBlank(password.getText().toString())) {
					notice("请输入密码");
					return;
				}
				// The password is sent exactly as typed; the check above only rejects a blank one.
				apply(value, password.getText().toString());
			}
		});
	}

	/** RESULT_OK once applied; 100 when the card must be verified again. */
	private void apply(final float amount, final String password) {
		// The request names the account from the ACCOUNT extra, together with the amount and
		// password.
		new GenericAsyncTask<AccountInfoMeta>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = ZhiyueApi.getInstance().withdrawApply(getIntent().getStringExtra(ACCOUNT), amount, password);
			}
		}.setCallback(new GenericAsyncTask.Callback<AccountInfoMeta>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, AccountInfoMeta result, int count) {
				// Success needs no exception and code "0"; the caller then gets RESULT_OK.
				if (e == null && result != null && "0".equals(result.getCode())) {
					setResult(RESULT_OK);
					finish();
				} else if (result != null && "100".equals(result.getCode())) {
					setResult(100);
					finish();
				} else {
					// For any other outcome the activity stays open for another try. The notice
					// shows the server's message, or 提现失败 when that message is blank.
					notice(result != null && StringUtils.isNotBlank(result.getMessage()) ? result.getMessage() : "提现失败");
				}
			}
		}).execute();
	}
}
