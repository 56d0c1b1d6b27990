package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

import java.util.TreeMap;

/**
 * Confirming an order of the cart at a shop: its delivery (pick up, address, to home, area), minimum amount and transport fee.
 */
public class OrderProductPlaceConfirmActivity extends FrameActivity {

	private static final String KEY_ITEM_ID = "itemId";
	private static final String KEY_REV = "rev";
	private static final String KEY_TITLE = "title";
	private static final String KEY_OWNER_NAME = "ownerName";
	private static final String KEY_CAN_PAY = "canPay";
	private static final String KEY_CAN_CASH = "canCash";
	private static final String KEY_SELF = "self";
	private static final String KEY_ADDRESS = "address";
	private static final String KEY_TO_HOME = "toHome";
	private static final String KEY_AREA = "area";
	private static final String KEY_MIN_AMOUNT = "minAmount";
	private static final String KEY_CART = "cart";
	private static final String KEY_TRANSPORT_FEE = "transportFee";

	public static void startForResult(Activity activity, String itemId, String rev, String title, String ownerName,
			boolean canPay, boolean canCash, String self, String address, String toHome, String area,
			String minAmount, TreeMap<String, ShopCartItem> cart, String transportFee, int requestCode) {
		Intent intent = new Intent(activity, OrderProductPlaceConfirmActivity.class);
		intent.putExtra(KEY_ITEM_ID, itemId);
		intent.putExtra(KEY_REV, rev);
		intent.putExtra(KEY_TITLE, title);
		intent.putExtra(KEY_OWNER_NAME, ownerName);
		intent.putExtra(KEY_CAN_PAY, canPay);
		intent.putExtra(KEY_CAN_CASH, canCash);
		intent.putExtra(KEY_SELF, self);
		intent.putExtra(KEY_ADDRESS, address);
		intent.putExtra(KEY_TO_HOME, toHome);
		intent.putExtra(KEY_AREA, area);
		intent.putExtra(KEY_MIN_AMOUNT, minAmount);
		intent.putExtra(KEY_CART, cart);
		intent.putExtra(KEY_TRANSPORT_FEE, transportFee);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("确认订单");
	}
}
