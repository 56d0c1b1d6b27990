package com.dormevio.zhiyue.android.view.activity.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

/**
 * A coupon as its shop checks it.
 */
public class CouponCustomerDetailCheckActivity extends FrameActivity {

	private static final String KEY_COUPON_ID = "couponId";

	public static Intent buildIntent(Context context, String couponId) {
		Intent intent = new Intent(context, CouponCustomerDetailCheckActivity.class);
		intent.putExtra(KEY_COUPON_ID, couponId);
		return intent;
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("优惠券");
	}
}
