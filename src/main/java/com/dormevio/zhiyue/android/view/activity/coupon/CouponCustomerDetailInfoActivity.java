/*
 * Shows one coupon to a customer and lets them take it. onCreateImpl reads the coupon id from the
 * intent, fetches the coupon in the background and hands it to show, which draws the details, the
 * number left and the take button. take sends the user's location with the request and appends the
 * returned code. showCoupon is shared with CouponCustomerDetailCheckActivity, which draws the same
 * block above its list of takers.
 */
package com.dormevio.zhiyue.android.view.activity.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMeta;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.order.OrderForm;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

/**
 * A coupon as a customer sees it, with 领取 to take one: a coupon taken shows its code.
 */
public class CouponCustomerDetailInfoActivity extends FrameActivity {

	private static final String KEY_COUPON_ID = "couponId";
	private static final String KEY_FROM_LIST = "fromList";

	/**
	 * MyCouponActivity passes true for fromList when it opens a coupon from the user's list.
	 */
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
		final String couponId = getIntent().getStringExtra(KEY_COUPON_ID);
		new GenericAsyncTask<CouponItemMeta>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = ((ZhiyueApplication) getApplication()).getZhiyueModel().getCouponInfo(couponId);
			}

			@Override
			protected void handle(Exception e, CouponItemMeta coupon, int count) {
				// On a failed fetch, the screen keeps only its header and the error is shown.
				if (e == null && coupon != null) {
					show(coupon);
				} else {
					notice(getString(R.string.get_fail) + (e != null ? e.getMessage() : ""));
				}
			}
		}.execute();
	}

	private void show(final CouponItemMeta coupon) {
		final ViewGroup content = (ViewGroup) findViewById(R.id.plain_content);
		showCoupon(content, coupon);
		// The remaining count is total minus takes: 50 total and 12 taken shows 剩余 38 张. It is
		// computed once and is not updated after a take.
		OrderForm.text(content, "剩余 " + (coupon.getTotal() - coupon.getTakes()) + " 张");
		OrderForm.button(content, "领取", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				take(content, coupon.getId());
			}
		});
	}

	/** The coupon's title, description and the days it is valid. */
	static void showCoupon(ViewGroup content, CouponItemMeta coupon) {
		OrderForm.text(content, coupon.getTitle());
		OrderForm.text(content, coupon.getDesc());
		OrderForm.text(content, coupon.getFrom() + " - " + coupon.getTo());
	}

	private void take(final ViewGroup content, final String couponId) {
		// Read on the UI thread before the task starts. With no known location, both coordinates
		// are sent as empty strings.
		final AMapLocation location = ZhiyueApplication.getUserLocation();
		new GenericAsyncTask<CouponItemMeta>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = ZhiyueApi.getInstance().getCouponForCustomer(couponId,
						location != null ? String.valueOf(location.getLatitude()) : "",
						location != null ? String.valueOf(location.getLongitude()) : "");
			}

			@Override
			protected void handle(Exception e, CouponItemMeta taken, int count) {
				if (e == null && taken != null) {
					// Appended below the button on each success, so taking the coupon again adds
					// another line with the new code.
					OrderForm.text(content, "已领取，券号 " + taken.getNum());
				} else {
					notice(getString(R.string.action_fail) + (e != null ? e.getMessage() : ""));
				}
			}
		}.execute();
	}
}
