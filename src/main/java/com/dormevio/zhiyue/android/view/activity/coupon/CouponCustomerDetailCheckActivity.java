/*
 * Lets a shop check a coupon: a code field with a verify button sits above a column showing the
 * coupon and the users who took it. load fetches the coupon and its user list on one background
 * task and redraws the column. verify sends the entered code and, on success, calls load again so
 * the used state is refreshed. The coupon id comes from the intent that buildIntent makes.
 */
package com.dormevio.zhiyue.android.view.activity.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMeta;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMetas;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.order.OrderForm;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

/**
 * A coupon as its shop checks it: the coupon, the customers who took it with their codes, and a
 * field to verify the code a customer shows.
 */
public class CouponCustomerDetailCheckActivity extends FrameActivity {

	private static final String KEY_COUPON_ID = "couponId";

	/**
	 * Holds the coupon block and one row per take. It is emptied before each redraw so that
	 * repeated loads don't stack rows.
	 */
	LinearLayout users;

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
		ViewGroup content = (ViewGroup) findViewById(R.id.plain_content);
		final EditText code = OrderForm.field(content, "券号", "", true);
		OrderForm.button(content, "验证", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				verify(OrderForm.value(code));
			}
		});
		users = new LinearLayout(this);
		users.setOrientation(LinearLayout.VERTICAL);
		content.addView(users);
		load();
	}

	private void load() {
		final String couponId = getIntent().getStringExtra(KEY_COUPON_ID);
		final ZhiyueModel model = ((ZhiyueApplication) getApplication()).getZhiyueModel();
		new GenericAsyncTask<CouponItemMetas>() {
			// Set in query on the background thread and read in handle, because the task's result
			// slot carries only the user list.
			CouponItemMeta coupon;

			@Override
			protected void query(Result result) throws Exception {
				coupon = model.getCouponInfo(couponId);
				result.result = model.getCouponUsers(couponId, "0", "20");
			}

			@Override
			protected void handle(Exception e, CouponItemMetas takes, int count) {
				// Both requests must succeed. If either one fails, nothing is redrawn and the
				// earlier rows stay.
				if (e == null && coupon != null && takes != null) {
					users.removeAllViews();
					CouponCustomerDetailInfoActivity.showCoupon(users, coupon);
					for (CouponItemMeta take : takes.getItems()) {
						// Each row gives the user name, the coupon code and the use state,
						// separated by two spaces; a used take ends with 已使用.
						OrderForm.text(users, take.getUserName() + "  " + take.getNum() + "  "
								+ (take.getUsed() == 1 ? "已使用" : "未使用"));
					}
				} else {
					notice(getString(R.string.get_fail) + (e != null ? e.getMessage() : ""));
				}
			}
		}.execute();
	}

	private void verify(final String code) {
		// A blank code is turned away here, and no request is sent.
		if (StringUtils.isBlank(code)) {
			notice("请输入券号");
			return;
		}
		final ZhiyueModel model = ((ZhiyueApplication) getApplication()).getZhiyueModel();
		new GenericAsyncTask<CouponItemMeta>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = model.verifyCoupon(code);
			}

			@Override
			protected void handle(Exception e, CouponItemMeta taken, int count) {
				if (e == null && taken != null) {
					notice("验证成功");
					load();
				} else {
					notice(getString(R.string.action_fail) + (e != null ? e.getMessage() : ""));
				}
			}
		}.execute();
	}
}
