/*
 * Shows two padded text rows on the plain layout, one opening MyRemainingActivity and one opening
 * MyCardActivity; nothing is loaded here.
 */
package com.dormevio.zhiyue.android.view.activity.vip.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

/**
 * My wallet: the way to my balance and to my bank card.
 */
public class MyWalletActivity extends FrameActivity {

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, MyWalletActivity.class));
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("我的钱包");
		LinearLayout content = (LinearLayout) findViewById(R.id.plain_content);
		addEntry(content, "我的余额", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyRemainingActivity.start(getActivity());
			}
		});
		addEntry(content, "我的银行卡", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyCardActivity.start(getActivity());
			}
		});
	}

	/**
	 * Each entry is a padded TextView whose click goes to the given listener. Rows appear in call
	 * order, so the balance row sits above the card row.
	 */
	private void addEntry(LinearLayout content, String text, View.OnClickListener listener) {
		TextView entry = new TextView(this);
		entry.setText(text);
		entry.setPadding(0, 24, 0, 24);
		entry.setOnClickListener(listener);
		content.addView(entry);
	}
}
