/*
 * Shows one shop, given by the itemId extra, with its products as tappable text rows. load fetches
 * the shop and the product list in one background task and draws only when both came back. Tapping
 * a product opens an OrderProductDetailPlaceWindow kept in a field; when the place request returns
 * RESULT_OK the window is dismissed and load runs again, redrawing the screen from scratch.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderProductMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderProductMetas;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.widget.OrderProductDetailPlaceWindow;

/**
 * A shop (its id) with its products; tapping a product shows it in the place window, whose order
 * confirmed reloads the products.
 */
public class OrderProductDetailInfoActivity extends FrameActivity {

	private static final String KEY_ITEM_ID = "itemId";
	private static final String KEY_PREVIEW = "preview";
	private static final String KEY_EDITABLE = "editable";
	private static final String KEY_FROM_ORDER = "fromOrder";
	/**
	 * Both codes are handed to the place window; only REQUEST_PLACE is handled in
	 * onActivityResult.
	 */
	private static final int REQUEST_PLACE = 1;
	private static final int REQUEST_LOGIN_FOR_CONFIRM = 2;

	OrderProductDetailPlaceWindow window;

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
		load();
	}

	private void load() {
		final String itemId = getIntent().getStringExtra(KEY_ITEM_ID);
		new GenericAsyncTask<OrderProductMetas>() {
			// Written in query on the background thread and read in handle, so one task carries
			// both results while its result slot holds only the products.
			OrderItemMeta shop;

			@Override
			protected void query(Result result) throws Exception {
				// The shop comes from the model and the products from the API, one after the
				// other; an exception from either reaches handle.
				shop = ((ZhiyueApplication) getApplication()).getZhiyueModel().getOrderItem(itemId);
				result.result = ZhiyueApi.getInstance().productList("", itemId, false, "0", "20", "", "", "", "");
			}

			@Override
			protected void handle(Exception e, OrderProductMetas products, int count) {
				// Either one being null counts as a failure, and nothing is drawn.
				if (e == null && shop != null && products != null) {
					show(shop, products);
				} else {
					notice(getString(R.string.get_fail) + (e != null ? e.getMessage() : ""));
				}
			}
		}.execute();
	}

	private void show(final OrderItemMeta shop, OrderProductMetas products) {
		ViewGroup content = (ViewGroup) findViewById(R.id.plain_content);
		// Clearing first lets the reload after an order replace the rows instead of adding a
		// second copy.
		content.removeAllViews();
		((TextView) findViewById(R.id.header_title)).setText(shop.getTitle());
		// A missing owner name or area becomes an empty string, so the line never shows null.
		OrderForm.text(content, (shop.getOwnerName() != null ? shop.getOwnerName() : "") + "  "
				+ (shop.getParamArea() != null ? shop.getParamArea() : ""));
		if (products.getItems() == null || products.getItems().isEmpty()) {
			OrderForm.text(content, "暂无商品");
			return;
		}
		for (final OrderProductMeta product : products.getItems()) {
			// Prices show two decimals, e.g. 8.5 as 8.50.
			TextView row = OrderForm.text(content, product.getName() + "  "
					+ getString(R.string.order_shop_amount, String.format("%.2f", product.getDoublePrice())));
			// Full width, so a tap anywhere across the row hits it.
			row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A new window is built on each tap and replaces the field, so
					// onActivityResult dismisses the last one opened.
					window = new OrderProductDetailPlaceWindow(OrderProductDetailInfoActivity.this, product, shop,
							REQUEST_PLACE, REQUEST_LOGIN_FOR_CONFIRM, null, 1, null);
					window.intitBtn(null);
					window.showAtLocation(v.getRootView(), Gravity.CENTER, 0, 0);
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PLACE && resultCode == RESULT_OK) {
			if (window != null) {
				window.dismiss();
			}
			notice("下单成功");
			load();
		}
	}
}
