/*
 * Shows one page of the user's service orders of the type given in the intent, as a plain text
 * list. A background listServiceOrders call asks for page 1 with up to SIZE orders. On success it
 * renders each order as a line with its product title, count and total price. A failed request
 * shows a notice instead, and so does an empty result.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailDataMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailMetas;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's service orders of one kind (e.g. "order_service_type_my_order_"): each order's
 * product, count and total.
 */
public class ServiceOrderListActivity extends FrameActivity {

	private static final String KEY_TYPE = "type";
	/**
	 * Size of the single page requested; with more than 50 orders, only the first 50 appear.
	 */
	private static final int SIZE = 50;

	public static void start(Activity activity, String type) {
		Intent intent = new Intent(activity, ServiceOrderListActivity.class);
		intent.putExtra(KEY_TYPE, type);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("我的订单");
		final ListView list = new ListView(this);
		// Null when the caller passed no type; it is sent to the server as it is.
		final String type = getIntent().getStringExtra(KEY_TYPE);
		((ViewGroup) findViewById(R.id.plain_content)).addView(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		new GenericAsyncTask<OrderDetailMetas>() {
			@Override
			protected void query(Result result) throws Exception {
				// Page 1 with SIZE rows; the last argument is passed empty.
				result.result = ZhiyueApi.getInstance().listServiceOrders(type, 1, SIZE, "");
			}
		}.setCallback(new GenericAsyncTask.Callback<OrderDetailMetas>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, OrderDetailMetas orders, int count) {
				if (e != null || orders == null || orders.getData() == null) {
					notice(R.string.get_fail);
					return;
				}
				List<String> rows = new ArrayList<String>();
				for (OrderDetailDataMeta order : orders.getData()) {
					// e.g. an order with count 2 gives its title, then " ×2", then two spaces, ¥
					// and the formatted total price.
					rows.add(order.getProduct_title() + " ×" + order.getCount() + "  ¥" + StringUtils.formatPriceFriend(order.getTotal_price()));
				}
				list.setAdapter(new ArrayAdapter<String>(ServiceOrderListActivity.this, android.R.layout.simple_list_item_1, rows));
				// The adapter is set even for an empty result, so the list is emptied and the
				// notice explains why.
				if (rows.isEmpty()) {
					notice("还没有订单");
				}
			}
		}).execute();
	}
}
