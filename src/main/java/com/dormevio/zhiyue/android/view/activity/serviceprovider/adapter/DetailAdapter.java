/*
 * Adapter that keeps its own copy of a product list and builds a two-line row per product: the
 * title, then the price and sold count. setData replaces the copy and refreshes the list. Each row
 * opens ServiceDetailInfoActivity for its product, passing the adapter's provider.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderMeta;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceDetailInfoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of other service products under a product's detail: title, price and sales; a tap opens
 * the product. providerMeta is null when the products come from several providers.
 */
public class DetailAdapter extends BaseAdapter {

	final Activity activity;
	final ProviderMeta providerMeta;
	/**
	 * A private copy that setData clears and refills, so later changes to the caller's list do not
	 * reach the rows.
	 */
	final List<ProductMeta> data = new ArrayList<ProductMeta>();

	public DetailAdapter(Activity activity, ProviderMeta providerMeta) {
		this.activity = activity;
		this.providerMeta = providerMeta;
	}

	public void setData(List<ProductMeta> products) {
		data.clear();
		// A null list just empties the adapter.
		if (products != null) {
			data.addAll(products);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, not product ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only new rows are built here; a recycled row already has the two TextViews at children 0
		// and 1 that the code below relies on.
		if (convertView == null) {
			LinearLayout row = new LinearLayout(activity);
			row.setOrientation(LinearLayout.VERTICAL);
			// 10 dp converted to pixels, e.g. 30 px at density 3.0.
			int padding = (int) (10 * activity.getResources().getDisplayMetrics().density);
			row.setPadding(padding, padding, padding, padding);
			row.addView(new TextView(activity));
			row.addView(new TextView(activity));
			convertView = row;
		}
		final ProductMeta product = data.get(position);
		LinearLayout row = (LinearLayout) convertView;
		((TextView) row.getChildAt(0)).setText(product.getTitle());
		((TextView) row.getChildAt(1)).setText("¥" + product.getPrice() + "  已售" + product.getTotal_sold());
		// The listener is set again on every bind, so a recycled row opens the product it now
		// shows rather than an earlier one.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ServiceDetailInfoActivity.start(activity, providerMeta, product.getProduct_id());
			}
		});
		return convertView;
	}
}
