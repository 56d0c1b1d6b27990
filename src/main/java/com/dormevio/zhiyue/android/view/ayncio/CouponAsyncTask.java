/*
 * Previews a coupon by its number on a worker thread: onBegin() runs before the request and
 * handle() runs after it with the coupon or the exception, both on the main thread.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMeta;

/**
 * Coupon requests.
 */
public class CouponAsyncTask {

	public interface CouponItemCallback {
		void onBegin();

		void handle(Exception ex, CouponItemMeta coupon);
	}

	final ZhiyueModel zhiyueModel;

	public CouponAsyncTask(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	public void previewCoupon(final String couponNum, final CouponItemCallback callback) {
		new GenericAsyncTask<CouponItemMeta>() {
			// These overrides take the place of the base class's Callback handling, so the
			// CouponItemCallback must not be null.
			@Override
			protected void onPreExecute() {
				callback.onBegin();
			}

			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.previewCoupon(couponNum);
			}

			@Override
			protected void handle(Exception e, CouponItemMeta coupon, int count) {
				callback.handle(e, coupon);
			}
		}.execute();
	}
}
