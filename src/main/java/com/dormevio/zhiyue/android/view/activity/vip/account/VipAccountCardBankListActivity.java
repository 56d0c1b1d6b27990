/*
 * Lets the user pick a card's bank from the list the server returns. startForResult passes the
 * current bank id and name under VipAccountCardBindActivity's keys. onCreateImpl adds a full-size
 * ListView and requests the banks through OrderAsyncTask.withdrawBanks. show fills a single-choice
 * list with the bank names and checks the row whose id equals the current BANK_ID. A tap returns
 * that bank's id and name with RESULT_OK and finishes.
 */
package com.dormevio.zhiyue.android.view.activity.vip.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.order.BankInfoMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the bank of a card among the banks the server lists; opened with the current choice
 * (BANK_ID, BANK_NAME), a pick answers RESULT_OK with the bank's BANK_ID and BANK_NAME.
 */
public class VipAccountCardBankListActivity extends FrameActivity {

	/**
	 * The caller receives the picked bank in onActivityResult under the same BANK_ID and BANK_NAME
	 * keys.
	 */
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
		// The list is built in code and fills the plain_content container.
		final ListView list = new ListView(this);
		((ViewGroup) findViewById(R.id.plain_content)).addView(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		new OrderAsyncTask(((ZhiyueApplication) getApplication()).getZhiyueModel()).withdrawBanks(new GenericAsyncTask.Callback<List<BankInfoMeta>>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception ex, List<BankInfoMeta> banks, int totalPages) {
				// On an exception or a null list, a notice is shown and the list stays empty.
				if (ex == null && banks != null) {
					show(list, banks);
				} else {
					notice(R.string.get_fail);
				}
			}
		});
	}

	private void show(ListView list, final List<BankInfoMeta> banks) {
		// Names are added in the same order as banks, so a row's position is also its index into
		// banks. onItemClick depends on this.
		List<String> names = new ArrayList<String>();
		for (BankInfoMeta bank : banks) {
			names.add(bank.getName());
		}
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
		// The choice mode must be set before setItemChecked, because ListView ignores checks while
		// the choice mode is none.
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// If no bank id matches the current one, no row starts checked. With single choice, a
		// later match would replace an earlier one.
		String current = getIntent().getStringExtra(VipAccountCardBindActivity.BANK_ID);
		for (int i = 0; i < banks.size(); i++) {
			if (StringUtils.equals(current, banks.get(i).getId())) {
				list.setItemChecked(i, true);
			}
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position indexes banks directly, since the adapter adds no header
				// rows.
				BankInfoMeta bank = banks.get(position);
				setResult(RESULT_OK, new Intent().putExtra(VipAccountCardBindActivity.BANK_ID, bank.getId())
						.putExtra(VipAccountCardBindActivity.BANK_NAME, bank.getName()));
				// finish returns the result set above to the caller.
				finish();
			}
		});
	}
}
