package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a list of shops: name, owner and area; a tap opens the shop's products
 * (OrderProductDetailInfoActivity), or its editor when the list is the user's own shops.
 */
public class OrderShopAdapter extends BaseAdapter {

	final List<OrderItemMeta> list;
	final boolean editable;
	final boolean showArea;
	final Activity activity;
	final View.OnClickListener itemClickListener;
	final int requestCode;
	boolean hasMore;

	/**
	 * The rows show no picture, so the image fetcher is not used; clipId is the column listed.
	 * editable: the list is the user's own shops. itemClickListener, when given, takes the taps
	 * (the tapped shop is the view's tag). requestCode is the one the editor opens for.
	 */
	public OrderShopAdapter(List<OrderItemMeta> list, String clipId, boolean editable, boolean showArea,
			Activity activity, ZhiyueScopedImageFetcher imageFetcher, View.OnClickListener itemClickListener,
			int requestCode) {
		this.list = list != null ? list : new ArrayList<OrderItemMeta>();
		this.editable = editable;
		this.showArea = showArea;
		this.activity = activity;
		this.itemClickListener = itemClickListener;
		this.requestCode = requestCode;
	}

	public List<OrderItemMeta> getList() {
		return list;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public void setList(List<OrderItemMeta> items, boolean hasMore) {
		list.clear();
		if (items != null) {
			list.addAll(items);
		}
		this.hasMore = hasMore;
	}

	public void clear() {
		list.clear();
		hasMore = false;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView title;
		TextView detail;
		if (convertView == null) {
			LinearLayout row = new LinearLayout(activity);
			row.setOrientation(LinearLayout.VERTICAL);
			int padding = (int) (10 * activity.getResources().getDisplayMetrics().density);
			row.setPadding(padding, padding, padding, padding);
			title = new TextView(activity);
			detail = new TextView(activity);
			row.addView(title);
			row.addView(detail);
			convertView = row;
		}
		LinearLayout row = (LinearLayout) convertView;
		title = (TextView) row.getChildAt(0);
		detail = (TextView) row.getChildAt(1);
		final OrderItemMeta item = list.get(position);
		title.setText(item.getTitle());
		String owner = StringUtils.isNotBlank(item.getOwnerName()) ? item.getOwnerName() : "";
		detail.setText(showArea && StringUtils.isNotBlank(item.getParamArea()) ? owner + "  " + item.getParamArea() : owner);
		convertView.setTag(item);
		convertView.setOnClickListener(itemClickListener != null ? itemClickListener : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editable) {
					OrderDetailEditActivity.start(activity, item.getItemId(), requestCode);
				} else {
					activity.startActivity(OrderProductDetailInfoActivity.buildIntent(activity, item.getItemId(), false,
							false, false));
				}
			}
		});
		return convertView;
	}
}
