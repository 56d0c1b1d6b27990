package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

/**
 * Creating or editing a shop; a shop saved answers RESULT_OK.
 */
public class OrderDetailEditActivity extends FrameActivity {

	private static final String KEY_ITEM_ID = "itemId";
	private static final String KEY_CLIP_ID = "clipId";
	private static final String KEY_TAG = "tag";
	private static final String KEY_MAIN_SHOP = "mainShop";
	private static final String KEY_GROUP = "group";

	public static void start(Activity activity, String itemId, int requestCode) {
		activity.startActivityForResult(buildIntent(activity, itemId), requestCode);
	}

	/**
	 * A new shop in the column clipId (and its tag).
	 */
	public static void start(Activity activity, String itemId, String clipId, String tag, int requestCode) {
		Intent intent = buildIntent(activity, itemId);
		intent.putExtra(KEY_CLIP_ID, clipId);
		intent.putExtra(KEY_TAG, tag);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * mainShop: the user's first shop; group: a shop for group-buy products.
	 */
	public static void start(Activity activity, String itemId, boolean mainShop, boolean group, int requestCode) {
		Intent intent = buildIntent(activity, itemId);
		intent.putExtra(KEY_MAIN_SHOP, mainShop);
		intent.putExtra(KEY_GROUP, group);
		activity.startActivityForResult(intent, requestCode);
	}

	private static Intent buildIntent(Activity activity, String itemId) {
		Intent intent = new Intent(activity, OrderDetailEditActivity.class);
		intent.putExtra(KEY_ITEM_ID, itemId);
		return intent;
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("我的店铺");
	}
}
