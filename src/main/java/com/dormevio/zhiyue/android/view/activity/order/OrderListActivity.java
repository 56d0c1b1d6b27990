/*
 * Lists the user's shops in a load-more list whose paging is handed to OrderListLoader, which
 * reports each page through a callback that merges it into a list shared with the adapter. By
 * default a tap opens the shop editor for REQUEST_EDIT, and a successful edit reloads the list; in
 * group mode a tap opens a new group-buy product for the tapped shop instead.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMetas;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's shops; a tap opens the shop's editor, or, to pick the shop of a group-buy product,
 * the product editor for that shop.
 */
public class OrderListActivity extends FrameActivity {

	private static final String KEY_GROUP = "group";
	/**
	 * Only results for this code trigger a reload in onActivityResult.
	 */
	private static final int REQUEST_EDIT = 1;
	private static final int REQUEST_ADD_PRODUCT_GROUP = 2;

	OrderListLoader loader;

	public static void start(Activity activity) {
		start(activity, false);
	}

	/**
	 * group: to pick the shop a group-buy product goes to.
	 */
	public static void start(Activity activity, boolean group) {
		Intent intent = new Intent(activity, OrderListActivity.class);
		intent.putExtra(KEY_GROUP, group);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("我的店铺");
		ViewGroup content = (ViewGroup) findViewById(R.id.plain_content);
		// Shown above the list and handed to the loader together with it.
		ProgressBar refreshing = new ProgressBar(this);
		content.addView(refreshing);
		LoadMoreListView list = new LoadMoreListView(this);
		content.addView(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		final boolean group = getIntent().getBooleanExtra(KEY_GROUP, false);
		// The adapter reads this same list, so onNewData only changes it and then notifies the
		// adapter.
		final List<OrderItemMeta> shops = new ArrayList<OrderItemMeta>();
		final OrderShopAdapter adapter = new OrderShopAdapter(shops, null, true, true, this, null,
				group ? new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// In group mode this listener replaces the adapter's own; the adapter sets
						// each row's tag to its shop.
						OrderItemMeta shop = (OrderItemMeta) v.getTag();
						// A null productId makes the product editor skip its load and start empty;
						// the sales count is turned into text with + "".
						OrderProductDetailEditActivity.start(OrderListActivity.this, null, shop.getItemId(),
								shop.getOwnerAvatar(), shop.getOwnerUserName(), shop.getSellStat().getSells() + "",
								shop.getSellStat().getRate(), shop.canPay(), shop.canCash(), true, REQUEST_ADD_PRODUCT_GROUP);
					}
				} : null, REQUEST_EDIT);
		list.setAdapter(adapter);
		loader = new OrderListLoader(((ZhiyueApplication) getApplication()).getZhiyueModel(), list, refreshing,
				new OrderListLoader.Callback() {
					@Override
					public void onFail(String string) {
						notice(getString(R.string.get_fail) + string);
					}

					@Override
					public void onNewData(OrderItemMetas result, boolean hasMore) {
						// a later page starts after the last shop shown; a page that starts with a shop shown is a new first page
						if (result.size() > 0 && contains(shops, result.get(0).getItemId())) {
							// Example: with A and B shown, a reload returning A, B, C finds A and
							// clears first, giving A, B, C; a next page C, D finds no C shown and
							// is appended, giving A, B, C, D.
							shops.clear();
						}
						if (result.getItems() != null) {
							shops.addAll(result.getItems());
						}
						adapter.notifyDataSetChanged();
					}
				});
	}

	/**
	 * Linear scan comparing shop ids with equals.
	 */
	private static boolean contains(List<OrderItemMeta> shops, String itemId) {
		for (OrderItemMeta shop : shops) {
			if (shop.getItemId().equals(itemId)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
			loader.reload(true);
		}
	}
}
