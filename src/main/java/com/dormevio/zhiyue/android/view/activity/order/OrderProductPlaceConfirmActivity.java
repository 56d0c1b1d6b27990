/*
 * Shows the cart of one shop with its total, lets the user pick a delivery and a payment option,
 * and places the order through orderPlace. Which options can be picked comes from the extras;
 * place checks the choices in a fixed order and stops at the first problem with a notice. Only an
 * order returned with a non-zero status sets RESULT_OK and finishes; status 0 keeps the screen
 * open.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.model.meta.order.OrderOrderMeta;
import com.dormevio.zhiyue.android.utils.NumberUtils;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

import java.util.Map;
import java.util.TreeMap;

/**
 * Confirming an order of the cart at a shop: its delivery (pick up, address, to home, area), minimum amount and transport fee.
 * An order paid in cash is placed and answers RESULT_OK; one to pay online stays unpaid.
 */
public class OrderProductPlaceConfirmActivity extends FrameActivity {

	private static final String KEY_ITEM_ID = "itemId";
	private static final String KEY_REV = "rev";
	private static final String KEY_TITLE = "title";
	private static final String KEY_OWNER_NAME = "ownerName";
	private static final String KEY_CAN_PAY = "canPay";
	private static final String KEY_CAN_CASH = "canCash";
	private static final String KEY_SELF = "self";
	private static final String KEY_ADDRESS = "address";
	private static final String KEY_TO_HOME = "toHome";
	private static final String KEY_AREA = "area";
	private static final String KEY_MIN_AMOUNT = "minAmount";
	private static final String KEY_CART = "cart";
	private static final String KEY_TRANSPORT_FEE = "transportFee";

	/**
	 * Product id to cart item, kept in key order; that same order later pairs each product id with
	 * its count.
	 */
	TreeMap<String, ShopCartItem> cart;
	/**
	 * Sum of the cart items' totals, built once in onCreateImpl and compared with the minimum
	 * amount in place.
	 */
	double total;
	RadioButton self;
	RadioButton toHome;
	RadioButton online;
	RadioButton cash;
	EditText address;

	public static void startForResult(Activity activity, String itemId, String rev, String title, String ownerName,
			boolean canPay, boolean canCash, String self, String address, String toHome, String area,
			String minAmount, TreeMap<String, ShopCartItem> cart, String transportFee, int requestCode) {
		Intent intent = new Intent(activity, OrderProductPlaceConfirmActivity.class);
		intent.putExtra(KEY_ITEM_ID, itemId);
		intent.putExtra(KEY_REV, rev);
		intent.putExtra(KEY_TITLE, title);
		intent.putExtra(KEY_OWNER_NAME, ownerName);
		intent.putExtra(KEY_CAN_PAY, canPay);
		intent.putExtra(KEY_CAN_CASH, canCash);
		intent.putExtra(KEY_SELF, self);
		intent.putExtra(KEY_ADDRESS, address);
		intent.putExtra(KEY_TO_HOME, toHome);
		intent.putExtra(KEY_AREA, area);
		intent.putExtra(KEY_MIN_AMOUNT, minAmount);
		intent.putExtra(KEY_CART, cart);
		intent.putExtra(KEY_TRANSPORT_FEE, transportFee);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("确认订单");
		ViewGroup content = (ViewGroup) findViewById(R.id.plain_content);
		Intent intent = getIntent();
		// Unchecked cast; the cart extra must be present, since the loop below walks it.
		cart = (TreeMap<String, ShopCartItem>) intent.getSerializableExtra(KEY_CART);
		OrderForm.text(content, intent.getStringExtra(KEY_TITLE));
		for (ShopCartItem item : cart.values()) {
			// Example: items totalling 10.00 and 5.50 give 15.50 in the sum row.
			total += item.getTotal();
			OrderForm.text(content, item.getProduct().getName() + " x" + item.getCount() + "  "
					+ getString(R.string.order_shop_amount, String.format("%.2f", item.getTotal())));
		}
		OrderForm.text(content, "合计 " + getString(R.string.order_shop_amount, String.format("%.2f", total)));
		RadioGroup delivery = new RadioGroup(this);
		// Enabled only when the self extra is exactly "1"; null or any other value disables it.
		self = radio(delivery, "到店自取", "1".equals(intent.getStringExtra(KEY_SELF)));
		// Enabled unless the extra is exactly "0", so a missing value leaves home delivery open.
		// If both buttons end up disabled, place can never pass the delivery check.
		toHome = radio(delivery, "送货上门", !"0".equals(intent.getStringExtra(KEY_TO_HOME)));
		content.addView(delivery);
		// Pre-filled with the address extra, which the user may change.
		address = OrderForm.field(content, "收货地址", intent.getStringExtra(KEY_ADDRESS), false);
		RadioGroup pay = new RadioGroup(this);
		// Each payment option is enabled only when its extra is true, and none is pre-checked.
		online = radio(pay, "在线支付", intent.getBooleanExtra(KEY_CAN_PAY, false));
		cash = radio(pay, "货到付款", intent.getBooleanExtra(KEY_CAN_CASH, false));
		content.addView(pay);
		OrderForm.button(content, "提交订单", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				place();
			}
		});
	}

	private RadioButton radio(RadioGroup group, String text, boolean enabled) {
		RadioButton button = new RadioButton(this);
		button.setId(View.generateViewId());
		button.setText(text);
		button.setEnabled(enabled);
		group.addView(button);
		return button;
	}

	private void place() {
		Intent intent = getIntent();
		double minAmount = NumberUtils.doubleValueOf(intent.getStringExtra(KEY_MIN_AMOUNT));
		final String address = OrderForm.value(this.address);
		if (!self.isChecked() && !toHome.isChecked()) {
			notice("请选择配送方式");
			return;
		}
		// Example: with a minimum of 20 and a total of 15.50, the notice asks for 4.50 more.
		// Pickup at the shop skips both this and the address check.
		if (toHome.isChecked() && total < minAmount) {
			notice("还差" + String.format("%.2f", minAmount - total) + "元起送");
			return;
		}
		if (toHome.isChecked() && StringUtils.isBlank(address)) {
			notice("请填写收货地址");
			return;
		}
		if (!online.isChecked() && !cash.isChecked()) {
			notice("请选择支付方式");
			return;
		}
		final String itemId = intent.getStringExtra(KEY_ITEM_ID);
		final String rev = intent.getStringExtra(KEY_REV);
		// Backslashes are escaped before quotes; the other order would double the backslash put in
		// front of each quote. Example: a"b is sent as a\"b. With pickup chosen, toHome is 0 and
		// the typed address is still sent.
		final String data = "{\"toHome\":\"" + (toHome.isChecked() ? 1 : 0) + "\",\"address\":\""
				+ address.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
		// Cash wins when checked; otherwise the earlier check guarantees online is.
		final String payMethod = cash.isChecked() ? "cash" : "online";
		StringBuilder pids = new StringBuilder();
		StringBuilder amounts = new StringBuilder();
		// Builds two parallel comma lists, e.g. a cart {p1: 2, p3: 1} gives "p1,p3" and "2,1"; a
		// comma goes only before entries after the first.
		for (Map.Entry<String, ShopCartItem> item : cart.entrySet()) {
			pids.append(pids.length() > 0 ? "," : "").append(item.getKey());
			amounts.append(amounts.length() > 0 ? "," : "").append(item.getValue().getCount());
		}
		final String pidList = pids.toString();
		final String amountList = amounts.toString();
		new GenericAsyncTask<OrderOrderMeta>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = ZhiyueApi.getInstance().orderPlace(itemId, rev, data, pidList, amountList, "", "", payMethod);
			}

			@Override
			protected void handle(Exception e, OrderOrderMeta order, int count) {
				if (e != null || order == null) {
					notice(getString(R.string.action_fail) + (e != null ? e.getMessage() : ""));
				} else if (order.getStatus() == 0) {
					// The screen stays open and no result is set, so the caller sees no RESULT_OK.
					notice("订单未支付");
				} else {
					setResult(RESULT_OK);
					finish();
				}
			}
		}.execute();
	}
}
