package com.dormevio.zhiyue.android.view.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

/**
 * A shop (its id) with its products.
 */
public class OrderProductDetailInfoActivity extends FrameActivity {

	private static final String KEY_ITEM_ID = "itemId";
	private static final String KEY_PREVIEW = "preview";
	private static final String KEY_EDITABLE = "editable";
	private static final String KEY_FROM_ORDER = "fromOrder";

	public static Intent buildIntent(Context context, String itemId, boolean preview, boolean editable,
			boolean fromOrder) {
		Intent intent = new Intent(context, OrderProductDetailInfoActivity.class);
		intent.putExtra(KEY_ITEM_ID, itemId);
		intent.putExtra(KEY_PREVIEW, preview);
		intent.putExtra(KEY_EDITABLE, editable);
		intent.putExtra(KEY_FROM_ORDER, fromOrder);
		return intent;
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("店铺");
	}
}
