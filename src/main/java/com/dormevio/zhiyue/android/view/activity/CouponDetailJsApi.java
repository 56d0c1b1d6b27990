/*
 * Handles the page's "coupon" JS API: its one parameter, a coupon id, opens
 * CouponCustomerDetailInfoActivity through its buildIntent, with true as the third argument.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;

import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.coupon.CouponCustomerDetailInfoActivity;

/**
 * 优惠券详情 js api
 * 
 * @uri coupon/couponid
 */
public class CouponDetailJsApi extends JsApi {
	static int PARA_COUNT = 1;
	Activity activity;

	public CouponDetailJsApi(Activity activity) {
		super("coupon", PARA_COUNT);
		this.activity = activity;
	}

	@Override
	public void doJsApi() {
		String id = getApiParam(0);
		// A blank id starts nothing. The screen is started from the hosting activity, so it joins
		// that activity's task.
		if (StringUtils.isNotBlank(id)) {
			activity.startActivity(CouponCustomerDetailInfoActivity.buildIntent(activity, id, true));
		}
	}
}
