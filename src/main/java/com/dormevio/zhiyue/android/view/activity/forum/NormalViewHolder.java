package com.dormevio.zhiyue.android.view.activity.forum;

import android.content.Context;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.view.navigation.PortalItemHolderView;

/**
 * The row of a plain article in a forum list, on the layout nav_district_menu_feed_item.
 */
public class NormalViewHolder extends PortalItemHolderView {

	public NormalViewHolder(ViewGroup convertView, Context context) {
		super(convertView, context);
	}
}
