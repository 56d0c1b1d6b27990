/*
 * Reads the column id, title and group flag from the intent, loads the products once in the
 * background, and adds one text line per product to the plain content area. The group flag picks
 * which API call is made. The product's own type picks how its price is printed. A failed load
 * only shows the get-fail notice, with the exception's message added when there is an exception.
 */
package com.dormevio.zhiyue.android.view.activity.order.street;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.model.meta.order.OrderProductMeta;
import com.dormevio.zhiyue.android.model.meta.order.ProductClipMetas;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.order.OrderForm;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

/**
 * The shopping street of a column: its products, or its group-buys at their group price.
 */
public class StreetActivity extends FrameActivity {

	private static final String KEY_CLIP_ID = "clipId";
	private static final String KEY_TITLE = "title";
	private static final String KEY_GROUP = "group";

	/**
	 * group: the street of group-buy products.
	 */
	public static void start(Context context, String clipId, String title, boolean group) {
		Intent intent = new Intent(context, StreetActivity.class);
		intent.putExtra(KEY_CLIP_ID, clipId);
		intent.putExtra(KEY_TITLE, title);
		intent.putExtra(KEY_GROUP, group);
		context.startActivity(intent);
	}

	private String title() {
		String title = getIntent().getStringExtra(KEY_TITLE);
		// Falls back to a fixed title when the caller passed none.
		return title != null ? title : "街区";
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText(title());
		final String clipId = getIntent().getStringExtra(KEY_CLIP_ID);
		final boolean group = getIntent().getBooleanExtra(KEY_GROUP, false);
		new GenericAsyncTask<ProductClipMetas>() {
			@Override
			protected void query(Result result) throws Exception {
				// Both calls get fixed paging strings, so only this first batch is ever shown and
				// there is no loading of more.
				result.result = group ? ZhiyueApi.getInstance().getGroupClip(clipId, "", "20", "0")
						: ZhiyueApi.getInstance().getProductClip(clipId, "", "", "0", "20", "", "");
			}

			@Override
			protected void handle(Exception e, ProductClipMetas products, int count) {
				if (e == null && products != null) {
					show(products);
				} else {
					notice(getString(R.string.get_fail) + (e != null ? e.getMessage() : ""));
				}
			}
		}.execute();
	}

	private void show(ProductClipMetas products) {
		ViewGroup content = (ViewGroup) findViewById(R.id.plain_content);
		// A null or empty item list shows a single placeholder line instead of any products.
		if (products.getItems() == null || products.getItems().isEmpty()) {
			OrderForm.text(content, "暂无商品");
			return;
		}
		for (OrderProductMeta product : products.getItems()) {
			// Group or rush products print their group price string unchanged. Others format the
			// double price to two decimals, so 12.5 prints as "12.50". The result fills the
			// shop-amount string after the name.
			String price = product.getProductTypeGroupOrRush() ? product.getGroupPrice()
					: String.format("%.2f", product.getDoublePrice());
			OrderForm.text(content, product.getName() + "  " + getString(R.string.order_shop_amount, price));
		}
	}
}
