package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

/**
 * Creating or editing a product of a shop (with the shop's owner, sales and payment ways); a product saved answers RESULT_OK.
 */
public class OrderProductDetailEditActivity extends FrameActivity {

	private static final String KEY_PRODUCT_ID = "productId";
	private static final String KEY_ITEM_ID = "itemId";
	private static final String KEY_OWNER_AVATAR = "ownerAvatar";
	private static final String KEY_OWNER_NAME = "ownerName";
	private static final String KEY_SELLS = "sells";
	private static final String KEY_RATE = "rate";
	private static final String KEY_CAN_PAY = "canPay";
	private static final String KEY_CAN_CASH = "canCash";
	private static final String KEY_GROUP = "group";

	public static void start(Activity activity, String productId, String itemId, String ownerAvatar, String ownerName,
			String sells, String rate, boolean canPay, boolean canCash, boolean group, int requestCode) {
		Intent intent = new Intent(activity, OrderProductDetailEditActivity.class);
		intent.putExtra(KEY_PRODUCT_ID, productId);
		intent.putExtra(KEY_ITEM_ID, itemId);
		intent.putExtra(KEY_OWNER_AVATAR, ownerAvatar);
		intent.putExtra(KEY_OWNER_NAME, ownerName);
		intent.putExtra(KEY_SELLS, sells);
		intent.putExtra(KEY_RATE, rate);
		intent.putExtra(KEY_CAN_PAY, canPay);
		intent.putExtra(KEY_CAN_CASH, canCash);
		intent.putExtra(KEY_GROUP, group);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("商品");
	}
}
