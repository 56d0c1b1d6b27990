/*
 * Fetches one page of orders of the given type once on create and adds one text row per order to
 * the plain content, or a single placeholder row when none came back. Each row joins the order
 * title, its amount through the order_shop_amount string and a status label.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.model.meta.order.OrderOrderMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderOrderMetas;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

/**
 * The orders placed: type "0" those of the user's shops, "1" the user's own; each with its shop,
 * amount and status (0 waits for its payment, 1 is placed).
 */
public class OrderPlacedListActivity extends FrameActivity {

	private static final String KEY_TYPE = "type";
	private static final String KEY_TAB = "tab";

	public static void start(Activity activity, String type, int tab) {
		Intent intent = new Intent(activity, OrderPlacedListActivity.class);
		intent.putExtra(KEY_TYPE, type);
		intent.putExtra(KEY_TAB, tab);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("订单");
		// Passed straight to getOrderOrders as its first argument.
		final String type = getIntent().getStringExtra(KEY_TYPE);
		new GenericAsyncTask<OrderOrderMetas>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = ZhiyueApi.getInstance().getOrderOrders(type, "", "0", "20");
			}

			@Override
			protected void handle(Exception e, OrderOrderMetas orders, int count) {
				if (e == null && orders != null) {
					show(orders);
				} else {
					// A null result without an exception shows the failure text with nothing
					// appended.
					notice(getString(R.string.get_fail) + (e != null ? e.getMessage() : ""));
				}
			}
		}.execute();
	}

	private void show(OrderOrderMetas orders) {
		ViewGroup content = (ViewGroup) findViewById(R.id.plain_content);
		// A null and an empty item list both end in the placeholder row.
		if (orders.getItems() == null || orders.getItems().isEmpty()) {
			OrderForm.text(content, "暂无订单");
			return;
		}
		for (OrderOrderMeta order : orders.getItems()) {
			// Status 0 gets the first label and every other value the second, so an unknown status
			// is shown as placed.
			OrderForm.text(content, order.getTitle() + "  " + getString(R.string.order_shop_amount, order.getAmount()) + "  "
					+ (order.getStatus() == 0 ? "待付款" : "已下单"));
		}
	}
}
