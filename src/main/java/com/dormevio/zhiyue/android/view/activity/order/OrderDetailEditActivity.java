/*
 * Shows a five-field form for one shop and saves it through the API, creating the shop when the
 * itemId extra is null or blank and updating it otherwise. When an itemId is present, onCreateImpl
 * first loads that shop in the background and fills the fields from it. The save button reads the
 * same extra again, so the create-or-update choice rests on the extra alone and not on whether
 * that load succeeded. A successful save sets RESULT_OK and finishes.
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
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

import java.util.Map;

/**
 * Creating or editing a shop; a shop saved answers RESULT_OK.
 */
public class OrderDetailEditActivity extends FrameActivity {

	private static final String KEY_ITEM_ID = "itemId";
	private static final String KEY_CLIP_ID = "clipId";
	private static final String KEY_TAG = "tag";
	private static final String KEY_MAIN_SHOP = "mainShop";
	private static final String KEY_GROUP = "group";

	EditText name;
	EditText tel;
	EditText address;
	EditText title;
	EditText desc;

	/**
	 * Opens the editor for an existing shop when itemId is non-blank, or for a new one when it is
	 * null or blank.
	 */
	public static void start(Activity activity, String itemId, int requestCode) {
		activity.startActivityForResult(buildIntent(activity, itemId), requestCode);
	}

	/**
	 * A new shop in the column clipId (and its tag).
	 */
	public static void start(Activity activity, String itemId, String clipId, String tag, int requestCode) {
		// Read back in save and passed to both the create and the update call.
		Intent intent = buildIntent(activity, itemId);
		intent.putExtra(KEY_CLIP_ID, clipId);
		intent.putExtra(KEY_TAG, tag);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * mainShop: the user's first shop; group: a shop for group-buy products.
	 */
	public static void start(Activity activity, String itemId, boolean mainShop, boolean group, int requestCode) {
		Intent intent = buildIntent(activity, itemId);
		intent.putExtra(KEY_MAIN_SHOP, mainShop);
		intent.putExtra(KEY_GROUP, group);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Every start variant goes through here, so the itemId extra is always put, possibly as null.
	 */
	private static Intent buildIntent(Activity activity, String itemId) {
		Intent intent = new Intent(activity, OrderDetailEditActivity.class);
		intent.putExtra(KEY_ITEM_ID, itemId);
		return intent;
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("我的店铺");
		ViewGroup content = (ViewGroup) findViewById(R.id.plain_content);
		// The fields are appended to the content in call order, so this order is the order of the
		// rows on screen.
		name = OrderForm.field(content, "联系人", "", false);
		tel = OrderForm.field(content, "电话", "", false);
		address = OrderForm.field(content, "地址", "", false);
		title = OrderForm.field(content, "店名", "", false);
		desc = OrderForm.field(content, "介绍", "", false);
		OrderForm.button(content, "保存", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		// Skipped for a new shop, whose fields then stay empty.
		final String itemId = getIntent().getStringExtra(KEY_ITEM_ID);
		if (StringUtils.isNotBlank(itemId)) {
			new GenericAsyncTask<OrderItemMeta>() {
				@Override
				protected void query(Result result) throws Exception {
					// Runs off the main thread; handle gets the returned shop or the thrown
					// exception.
					result.result = ((ZhiyueApplication) getApplication()).getZhiyueModel().getOrderItem(itemId);
				}

				@Override
				protected void handle(Exception e, OrderItemMeta shop, int count) {
					if (e == null && shop != null) {
						show(shop);
					} else {
						notice(getString(R.string.get_fail) + (e != null ? e.getMessage() : ""));
					}
				}
			}.execute();
		}
	}

	/**
	 * Owner name and title come from the shop itself, the other three from its params map under
	 * the keys tel, address and desc; a null map leaves those three fields as they were.
	 */
	private void show(OrderItemMeta shop) {
		Map<String, String> params = shop.getParams();
		name.setText(shop.getOwnerName());
		title.setText(shop.getTitle());
		if (params != null) {
			tel.setText(params.get("tel"));
			address.setText(params.get("address"));
			desc.setText(params.get("desc"));
		}
	}

	private void save() {
		final String itemId = getIntent().getStringExtra(KEY_ITEM_ID);
		final String clipId = getIntent().getStringExtra(KEY_CLIP_ID);
		final String tag = getIntent().getStringExtra(KEY_TAG);
		// The locals shadow the EditText fields of the same names, hence this. to reach the views;
		// each value comes back trimmed.
		final String name = OrderForm.value(this.name);
		final String tel = OrderForm.value(this.tel);
		final String address = OrderForm.value(this.address);
		final String title = OrderForm.value(this.title);
		final String desc = OrderForm.value(this.desc);
		// Only title and phone are required. Since values are trimmed, a field of spaces counts as
		// blank.
		if (StringUtils.isBlank(title) || StringUtils.isBlank(tel)) {
			notice("请填写店名和电话");
			return;
		}
		new GenericAsyncTask<OrderItemMeta>() {
			@Override
			protected void query(Result result) throws Exception {
				// Same test as in onCreateImpl: a non-blank itemId means the shop is updated in
				// place.
				if (StringUtils.isNotBlank(itemId)) {
					result.result = ZhiyueApi.getInstance().orderSimpleUpdate(name, tel, "", "", address, "", "", title,
							desc, itemId, "", clipId, tag, "", "", "", "", "", "");
				} else {
					result.result = ZhiyueApi.getInstance().orderSimpleCreate(name, tel, "", "", address, "", "", title,
							desc, "", clipId, tag, "", "", "", "", "", "");
					// the user now has a shop: More offers 我的店铺 and 优惠券管理 in place of 开店
					ZhiyueApplication application = (ZhiyueApplication) getApplication();
					// Runs inside query, so the user is reloaded from the server on the background
					// thread, and only after the create call returned without throwing.
					application.getZhiyueModel().queryUser(ContentProviderTemplateMethod.ExcuteType.REMOTE, application.isNav(),
							application.isFixNav());
				}
			}

			@Override
			protected void handle(Exception e, OrderItemMeta shop, int count) {
				if (e == null && shop != null) {
					// Only a non-null shop with no exception counts as saved; a null result
					// without an exception shows the failure text with nothing appended.
					setResult(RESULT_OK);
					finish();
				} else {
					notice(getString(R.string.action_fail) + (e != null ? e.getMessage() : ""));
				}
			}
		}.execute();
	}
}
