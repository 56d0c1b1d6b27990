/*
 * Adapts a ContribMessageList to two-line rows: the first line shows the title, the second the
 * text and a friendly date. resetContribList swaps in a whole new list and refreshes the view.
 * Taps are passed on to an optional ContribMessageClickListener.
 */
package com.dormevio.zhiyue.android.view.activity.community.message;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormevio.zhiyue.android.api.model.meta.ContribMessageBvo;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;

/**
 * Rows of contribution messages: the title, then the text and the time.
 */
public class ContribMessageAdapter extends BaseAdapter {

	final Activity activity;
	final LayoutInflater inflater;
	/**
	 * Starts empty, and resetContribList replaces a null argument with an empty list, so getCount
	 * and getView don't check for null.
	 */
	ContribMessageList list = new ContribMessageList();
	ContribMessageClickListener itemClickListener;

	public ContribMessageAdapter(Activity activity, LayoutInflater inflater, ZhiyueScopedImageFetcher imageFetcher) {
		this.activity = activity;
		this.inflater = inflater;
	}

	public void setItemClickListener(ContribMessageClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void resetContribList(ContribMessageList list) {
		this.list = list == null ? new ContribMessageList() : list;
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
		// The position serves as the id, so an id only holds until the list is reset.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		final ContribMessageBvo message = list.get(position);
		((TextView) v.findViewById(android.R.id.text1)).setText(message.getTitle());
		// Two spaces separate the text from the date. A blank text is dropped, so a message with
		// empty text shows only the friendly date.
		String text = StringUtils.isNotBlank(message.getText()) ? message.getText() + "  " : "";
		((TextView) v.findViewById(android.R.id.text2)).setText(text + DateUtils.friendDate(message.getCreateTime()));
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The listener is read when the tap happens, so one set after the rows were drawn
				// still gets the clicks.
				if (itemClickListener != null) {
					itemClickListener.onClick(message);
				}
			}
		});
		return v;
	}
}
