package com.dormevio.zhiyue.android.view.activity.vip.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

/**
 * Chooses the bank of a card; opened with the current choice (BANK_ID, BANK_NAME).
 */
public class VipAccountCardBankListActivity extends FrameActivity {

	public static void startForResult(Activity activity, String bankId, String bankName, int requestCode) {
		Intent intent = new Intent(activity, VipAccountCardBankListActivity.class);
		intent.putExtra(VipAccountCardBindActivity.BANK_ID, bankId);
		intent.putExtra(VipAccountCardBindActivity.BANK_NAME, bankName);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("选择银行");
	}
}
