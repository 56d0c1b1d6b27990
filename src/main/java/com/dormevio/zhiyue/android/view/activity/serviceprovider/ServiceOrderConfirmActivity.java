/*
 * Builds an order form for one service product: a title with its price, an editable count, contact
 * name, phone and address fields, and a submit button. On creation, a background listAddress call
 * keeps the first saved address in the address field. It fills the three contact fields from that
 * address, but only if the user has typed in none of them yet. submit checks the form, then runs
 * one background task. If all three fields still match the saved address, the task reuses its id;
 * otherwise it creates a new address first. It then sends createServiceOrder with the product id,
 * the count and the address id. A failure shows the server's message or a generic failure notice,
 * and success closes the screen.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.AddressDetailMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.AddressDetailMetas;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CreateOrderMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CreateOrderRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

/**
 * Ordering a service product of a provider: the product, how many and the address to serve (the
 * user's first address, else one entered here); createServiceOrder.
 */
public class ServiceOrderConfirmActivity extends FrameActivity {

	private static final String KEY_PRODUCT = "product";
	private static final String KEY_PROVIDER = "provider";

	/**
	 * The product extra is required: onCreateImpl casts it and reads its title and price straight
	 * away, so a null product fails during creation.
	 */
	public static void start(Activity activity, ProductMeta product, ProviderMeta provider) {
		Intent intent = new Intent(activity, ServiceOrderConfirmActivity.class);
		intent.putExtra(KEY_PRODUCT, product);
		intent.putExtra(KEY_PROVIDER, provider);
		activity.startActivity(intent);
	}

	private ProductMeta product;
	/**
	 * The first saved address from listAddress, or null until that call returns one; submit
	 * compares the form against it to decide whether a new address must be created.
	 */
	private AddressDetailMeta address;
	private EditText count, name, phone, where;

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("确认订单");
		product = (ProductMeta) getIntent().getSerializableExtra(KEY_PRODUCT);
		ViewGroup content = (ViewGroup) findViewById(R.id.plain_content);
		TextView title = new TextView(this);
		title.setText(product.getTitle() + "  ¥" + StringUtils.formatPriceFriend(product.getPrice()));
		content.addView(title);
		count = field(content, "数量", InputType.TYPE_CLASS_NUMBER);
		// Defaults the count to 1, so submitting straight away passes the n < 1 check.
		count.setText("1");
		name = field(content, "联系人", InputType.TYPE_CLASS_TEXT);
		phone = field(content, "电话", InputType.TYPE_CLASS_PHONE);
		where = field(content, "服务地址", InputType.TYPE_CLASS_TEXT);
		Button submit = new Button(this);
		submit.setText("提交订单");
		content.addView(submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		// The lookup starts after the fields exist, because its callback writes into name, phone
		// and where.
		new GenericAsyncTask<AddressDetailMetas>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = ZhiyueApi.getInstance().listAddress();
			}
		}.setCallback(new GenericAsyncTask.Callback<AddressDetailMetas>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, AddressDetailMetas addresses, int n) {
				// An error, a null response or an empty list leaves address null, so submit
				// creates a new address from the typed fields.
				if (e == null && addresses != null && addresses.getData() != null && !addresses.getData().isEmpty()) {
					address = addresses.getData().get(0);
					// Prefills only when all three fields are blank, so text typed while the
					// request was in flight is not overwritten; address is kept either way.
					if (StringUtils.isBlank(name.getText().toString()) && StringUtils.isBlank(phone.getText().toString())
							&& StringUtils.isBlank(where.getText().toString())) {
						name.setText(address.getName());
						phone.setText(address.getPhone());
						where.setText(address.getAddress());
					}
				}
			}
		}).execute();
	}

	/**
	 * Appends each field to content in call order, so the form shows the fields in the order
	 * onCreateImpl creates them.
	 */
	private EditText field(ViewGroup content, String hint, int type) {
		EditText field = new EditText(this);
		field.setHint(hint);
		field.setInputType(type);
		content.addView(field);
		return field;
	}

	private void submit() {
		int parsed;
		try {
			// Blank text and text that does not parse as an int (e.g. "99999999999", beyond int
			// range) both become 0 and are rejected below; "3" gives n = 3.
			parsed = StringUtils.isBlank(count.getText().toString()) ? 0 : Integer.parseInt(count.getText().toString());
		} catch (NumberFormatException ex) {
			parsed = 0;
		}
		// Copied into a final local so the anonymous task can capture it.
		final int n = parsed;
		if (n < 1) {
			notice("请填写数量");
			return;
		}
		final AddressDetailMeta entered = new AddressDetailMeta();
		entered.setName(name.getText().toString().trim());
		entered.setPhone(phone.getText().toString().trim());
		entered.setAddress(where.getText().toString().trim());
		// The fields were trimmed above, so whitespace-only input counts as blank here.
		if (StringUtils.isBlank(entered.getName()) || StringUtils.isBlank(entered.getPhone()) || StringUtils.isBlank(entered.getAddress())) {
			notice("请填写联系人、电话和服务地址");
			return;
		}
		// True only when a saved address exists and all three trimmed fields equal it; any edit
		// makes it false and forces a new address. Worked out on the UI thread before the task
		// starts.
		final boolean same = address != null && StringUtils.equals(address.getName(), entered.getName())
				&& StringUtils.equals(address.getPhone(), entered.getPhone()) && StringUtils.equals(address.getAddress(), entered.getAddress());
		new GenericAsyncTask<CreateOrderRespMeta>() {
			@Override
			protected void query(Result result) throws Exception {
				// A null id, from no match or from a saved address without an id, falls through to
				// createAddress.
				String addressId = same ? address.getAddress_id() : null;
				if (addressId == null) {
					ActionMessage created = ZhiyueApi.getInstance().createAddress(entered);
					// A failed address creation stops before ordering and is reported as a
					// response with code -1, carrying created's message, or an empty one when
					// created is null.
					if (created == null || created.getCode() != 0) {
						result.result = new CreateOrderRespMeta(-1, created == null ? "" : created.getMessage());
						return;
					}
					// The new address id comes back in the response's extra field.
					addressId = created.getExtra();
				}
				CreateOrderMeta order = new CreateOrderMeta();
				order.setProduct_id(product.getProduct_id());
				order.setCount(n);
				order.setAddress_id(addressId);
				result.result = ZhiyueApi.getInstance().createServiceOrder(order);
			}
		}.setCallback(new GenericAsyncTask.Callback<CreateOrderRespMeta>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, CreateOrderRespMeta result, int c) {
				// Exceptions, null responses and non-zero codes all end here; the server's message
				// is shown when it is not blank, else the generic failure text.
				if (e != null || result == null || result.getCode() != 0) {
					notice(result != null && StringUtils.isNotBlank(result.getMessage()) ? result.getMessage() : "下单失败");
					return;
				}
				notice("下单成功");
				finish();
			}
		}).execute();
	}
}
