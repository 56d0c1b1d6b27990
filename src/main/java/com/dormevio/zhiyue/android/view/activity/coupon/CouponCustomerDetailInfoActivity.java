package com.dormevio.zhiyue.android.view.activity.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

/**
 * A coupon as a customer sees it.
 */
public class CouponCustomerDetailInfoActivity extends FrameActivity {

	private static final String KEY_COUPON_ID = "couponId";
	private static final String KEY_FROM_LIST = "fromList";

	public static Intent buildIntent(Context context, String couponId, boolean fromList) {
		Intent intent = new Intent(context, CouponCustomerDetailInfoActivity.class);
		intent.putExtra(KEY_COUPON_ID, couponId);
		intent.putExtra(KEY_FROM_LIST, fromList);
		return intent;
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("优惠券");
	}
}
