package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

/**
 * The orders placed: type "0" those of the user's shops, "1" the user's own.
 */
public class OrderPlacedListActivity extends FrameActivity {

	private static final String KEY_TYPE = "type";
	private static final String KEY_TAB = "tab";

	public static void start(Activity activity, String type, int tab) {
		Intent intent = new Intent(activity, OrderPlacedListActivity.class);
		intent.putExtra(KEY_TYPE, type);
		intent.putExtra(KEY_TAB, tab);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("订单");
	}
}
