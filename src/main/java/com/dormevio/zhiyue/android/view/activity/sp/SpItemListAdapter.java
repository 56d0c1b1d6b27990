package com.dormevio.zhiyue.android.view.activity.sp;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.sp.SpItem;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a list of service providers of a column. The host forwards its life cycle: image
 * loading stops while the screen is paused and ends with it.
 */
public class SpItemListAdapter extends BaseAdapter {

	static final String KEY_ITEM_COUNT = "sp_item_count";

	final Activity activity;
	final LayoutInflater inflater;
	final List<SpItem> list = new ArrayList<SpItem>();

	/**
	 * lbs: the column lists the providers nearest first (the server orders them). The menu, the
	 * saved state, the listener and the request code are the host's; the rows need none of them.
	 * A row shows the provider's picture, name and address.
	 */
	public SpItemListAdapter(Activity activity, String clipId, View.OnClickListener listener, boolean lbs,
			LayoutInflater inflater, SlidingMenu menu, Bundle savedInstanceState, Object extra, int articleStatusChange) {
		this.activity = activity;
		this.inflater = inflater;
	}

	public List<SpItem> getList() {
		return list;
	}

	public void setList(List<SpItem> items) {
		list.clear();
		if (items != null) {
			list.addAll(items);
		}
	}

	public void clear() {
		list.clear();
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
		View row = convertView != null ? convertView : inflater.inflate(R.layout.sp_item, parent, false);
		SpItem item = list.get(position);
		((TextView) row.findViewById(R.id.sp_item_name)).setText(item.getName());
		((TextView) row.findViewById(R.id.sp_item_address)).setText(item.getAddress());
		ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(item.getImageId(),
				(ImageView) row.findViewById(R.id.sp_item_image));
		return row;
	}

	public void onResume() {
		Glide.with(activity).resumeRequests();
	}

	public void onPause() {
		Glide.with(activity).pauseRequests();
	}

	public void onDestroy() {
		list.clear();
	}

	/**
	 * Keeps how many providers were shown.
	 */
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(KEY_ITEM_COUNT, list.size());
	}
}
