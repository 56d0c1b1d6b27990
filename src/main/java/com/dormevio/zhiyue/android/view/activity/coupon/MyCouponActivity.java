/*
 * Lists the current user's coupons through the extension data manager, one page of 20 at a time.
 * onCreateImpl adds an empty column and a hidden 更多 button, then loads the first page; the button
 * loads the next page. Each load redraws the whole column from what the manager holds under KEY.
 * The button is shown only while the manager reports that more pages exist.
 */
package com.dormevio.zhiyue.android.view.activity.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.manager.MyExtensionDataManager;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMeta;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.order.OrderForm;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

import java.util.List;

/**
 * The user's coupons, a page at a time; a tap opens the coupon.
 */
public class MyCouponActivity extends FrameActivity {

	/**
	 * The key under which the manager keeps this list. Every call here uses it, so loadNew,
	 * loadMore, get and hasMore all refer to the same list.
	 */
	private static final String KEY = "0";
	private static final int SIZE = 20;

	LinearLayout list;
	Button more;

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, MyCouponActivity.class));
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("我的优惠券");
		ViewGroup content = (ViewGroup) findViewById(R.id.plain_content);
		list = new LinearLayout(this);
		list.setOrientation(LinearLayout.VERTICAL);
		content.addView(list);
		more = OrderForm.button(content, "更多", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load(false);
			}
		});
		// Stays hidden until the first load shows whether more pages exist.
		more.setVisibility(View.GONE);
		load(true);
	}

	private void load(final boolean first) {
		final MyExtensionDataManager manager = ((ZhiyueApplication) getApplication()).getZhiyueModel()
				.getMyExtensionDataManager();
		new GenericAsyncTask<List<CouponItemMeta>>() {
			@Override
			protected void query(Result result) throws Exception {
				if (first) {
					// The first load starts the list anew; later loads ask for the next page under
					// the same key.
					manager.loadNew(KEY, SIZE, ContentProviderTemplateMethod.ExcuteType.REMOTE, null);
				} else {
					manager.loadMore(KEY, SIZE, ContentProviderTemplateMethod.ExcuteType.REMOTE, null);
				}
				result.result = manager.get(KEY);
			}

			@Override
			protected void handle(Exception e, List<CouponItemMeta> coupons, int count) {
				if (e == null && coupons != null) {
					show(coupons);
					more.setVisibility(manager.hasMore(KEY) ? View.VISIBLE : View.GONE);
				} else {
					notice(getString(R.string.get_fail) + (e != null ? e.getMessage() : ""));
				}
			}
		}.execute();
	}

	private void show(List<CouponItemMeta> coupons) {
		// The column is rebuilt from scratch each time, so it shows exactly the list that get
		// returned.
		list.removeAllViews();
		// An empty list shows a single placeholder row instead.
		if (coupons.isEmpty()) {
			OrderForm.text(list, "暂无优惠券");
		}
		for (final CouponItemMeta coupon : coupons) {
			TextView row = OrderForm.text(list, coupon.getTitle() + "  " + coupon.getNum());
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the coupon's detail screen with fromList set to true.
					startActivity(CouponCustomerDetailInfoActivity.buildIntent(MyCouponActivity.this, coupon.getId(), true));
				}
			});
		}
	}
}
