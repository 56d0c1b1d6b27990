package com.dormevio.zhiyue.android.view.activity.vip.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

/**
 * Applies to withdraw the balance to the bound card.
 */
public class VipAccountWithdrawApplyActivity extends FrameActivity {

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
	}
}
