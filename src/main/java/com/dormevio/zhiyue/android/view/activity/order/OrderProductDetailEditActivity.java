/*
 * Shows a form for one product of a shop and saves it with createOrderProduct, loading the
 * existing product first when a productId extra is given. The group extra decides whether the
 * group-price field is shown and whether its value is checked and sent. Input is validated on the
 * main thread before any request; a saved product sets RESULT_OK and finishes.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.model.meta.order.OrderProductMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

/**
 * Creating or editing a product of a shop (with the shop's owner, sales and payment ways); a product saved answers RESULT_OK.
 */
public class OrderProductDetailEditActivity extends FrameActivity {

	private static final String KEY_PRODUCT_ID = "productId";
	private static final String KEY_ITEM_ID = "itemId";
	private static final String KEY_OWNER_AVATAR = "ownerAvatar";
	private static final String KEY_OWNER_NAME = "ownerName";
	private static final String KEY_SELLS = "sells";
	private static final String KEY_RATE = "rate";
	private static final String KEY_CAN_PAY = "canPay";
	private static final String KEY_CAN_CASH = "canCash";
	private static final String KEY_GROUP = "group";

	EditText name;
	EditText price;
	EditText groupPrice;
	EditText stock;
	EditText desc;

	/**
	 * productId may be null for a new product; itemId is the shop the product belongs to.
	 */
	public static void start(Activity activity, String productId, String itemId, String ownerAvatar, String ownerName,
			String sells, String rate, boolean canPay, boolean canCash, boolean group, int requestCode) {
		Intent intent = new Intent(activity, OrderProductDetailEditActivity.class);
		intent.putExtra(KEY_PRODUCT_ID, productId);
		intent.putExtra(KEY_ITEM_ID, itemId);
		intent.putExtra(KEY_OWNER_AVATAR, ownerAvatar);
		intent.putExtra(KEY_OWNER_NAME, ownerName);
		intent.putExtra(KEY_SELLS, sells);
		intent.putExtra(KEY_RATE, rate);
		intent.putExtra(KEY_CAN_PAY, canPay);
		intent.putExtra(KEY_CAN_CASH, canCash);
		intent.putExtra(KEY_GROUP, group);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("商品");
		ViewGroup content = (ViewGroup) findViewById(R.id.plain_content);
		boolean group = getIntent().getBooleanExtra(KEY_GROUP, false);
		// A plain, non-editable text row above the fields.
		OrderForm.text(content, getIntent().getStringExtra(KEY_OWNER_NAME));
		name = OrderForm.field(content, "商品名称", "", false);
		price = OrderForm.field(content, "价格", "", true);
		groupPrice = OrderForm.field(content, "团购价", "", true);
		// Always created, so the field reference is never null; outside group mode it is only
		// hidden.
		groupPrice.setVisibility(group ? View.VISIBLE : View.GONE);
		stock = OrderForm.field(content, "库存", "", true);
		desc = OrderForm.field(content, "介绍", "", false);
		OrderForm.button(content, "保存", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		final String productId = getIntent().getStringExtra(KEY_PRODUCT_ID);
		// A new product skips loading, so the fields start empty.
		if (StringUtils.isNotBlank(productId)) {
			new GenericAsyncTask<OrderProductMeta>() {
				@Override
				protected void query(Result result) throws Exception {
					result.result = ZhiyueApi.getInstance().productInfo(productId);
				}

				@Override
				protected void handle(Exception e, OrderProductMeta product, int count) {
					if (e == null && product != null) {
						name.setText(product.getName());
						// The double is shown as Java prints it, e.g. 12 as 12.0 and 12.5 as 12.5.
						price.setText(String.valueOf(product.getDoublePrice()));
						groupPrice.setText(product.getGroupPrice());
						stock.setText(String.valueOf(product.getStock()));
						desc.setText(product.getDesc());
					} else {
						notice(getString(R.string.get_fail) + (e != null ? e.getMessage() : ""));
					}
				}
			}.execute();
		}
	}

	private void save() {
		final String productId = getIntent().getStringExtra(KEY_PRODUCT_ID);
		final String itemId = getIntent().getStringExtra(KEY_ITEM_ID);
		final boolean group = getIntent().getBooleanExtra(KEY_GROUP, false);
		final String name = OrderForm.value(this.name);
		final String price = OrderForm.value(this.price);
		// Null outside group mode, and that null is what createOrderProduct then receives as the
		// group price.
		final String groupPrice = group ? OrderForm.value(this.groupPrice) : null;
		final String desc = OrderForm.value(this.desc);
		final int stock;
		// The parse results are discarded: they only check the text, and the trimmed strings are
		// what get sent. An empty field, a stray letter or a stock like 2.5 all throw
		// NumberFormatException and stop here with one notice.
		try {
			Double.parseDouble(price);
			if (group) {
				// Only reached in group mode, where groupPrice holds the field text and is never
				// null.
				Double.parseDouble(groupPrice);
			}
			stock = Integer.parseInt(OrderForm.value(this.stock));
		} catch (NumberFormatException e) {
			notice("请填写价格和库存");
			return;
		}
		// Checked after the numbers, so a form with both a bad price and no name reports the price
		// first.
		if (StringUtils.isBlank(name)) {
			notice("请填写商品名称");
			return;
		}
		new GenericAsyncTask<OrderProductMeta>() {
			@Override
			protected void query(Result result) throws Exception {
				// price is passed in two places, and the group flag goes as 1 or 0; productId goes
				// as it came, null when none was given.
				result.result = ZhiyueApi.getInstance().createOrderProduct(productId, itemId, "", name, desc, price, price,
						stock, group ? 1 : 0, groupPrice, 0, 0, 0, "", "", "", 0, "", 0);
			}

			@Override
			protected void handle(Exception e, OrderProductMeta product, int count) {
				if (e == null && product != null) {
					setResult(RESULT_OK);
					finish();
				} else {
					notice(getString(R.string.action_fail) + (e != null ? e.getMessage() : ""));
				}
			}
		}.execute();
	}
}
