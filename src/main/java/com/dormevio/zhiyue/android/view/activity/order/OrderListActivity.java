package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

/**
 * The user's shops.
 */
public class OrderListActivity extends FrameActivity {

	private static final String KEY_GROUP = "group";

	public static void start(Activity activity) {
		start(activity, false);
	}

	/**
	 * group: to pick the shop a group-buy product goes to.
	 */
	public static void start(Activity activity, boolean group) {
		Intent intent = new Intent(activity, OrderListActivity.class);
		intent.putExtra(KEY_GROUP, group);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("我的店铺");
	}
}
