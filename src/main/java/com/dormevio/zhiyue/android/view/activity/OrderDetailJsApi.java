/*
 * Opens OrderProductDetailInfoActivity for the item id given as the first parameter when a page
 * calls the order link.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;

import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.order.OrderProductDetailInfoActivity;

/**
 * 商品详情 js api
 * 
 * @uri order/itemid
 */
public class OrderDetailJsApi extends JsApi {
	static int PARA_COUNT = 1;
	Activity activity;

	public OrderDetailJsApi(Activity activity) {
		super("order", PARA_COUNT);
		this.activity = activity;
	}

	@Override
	public void doJsApi() {
		String id = getApiParam(0);
		// A blank id opens nothing, and the page gets no response.
		if (StringUtils.isNotBlank(id)) {
			activity.startActivity(OrderProductDetailInfoActivity.buildIntent(activity, id, false, false, false));
		}
	}
}
