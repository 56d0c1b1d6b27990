package com.dormevio.zhiyue.android.view.activity.factory;

import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.view.activity.order.OrderProductDetailInfoActivity;

/**
 * The screen an article with a sell item opens instead of the article: the detail of the shop
 * item, from which it can be ordered.
 */
public class OrderPreviewActivityFactory {

	/**
	 * title is not shown: the screen titles itself from the item.
	 */
	public static Intent buildIntent(Context context, String title, String itemId) {
		return OrderProductDetailInfoActivity.buildIntent(context, itemId, false, false, false);
	}
}
