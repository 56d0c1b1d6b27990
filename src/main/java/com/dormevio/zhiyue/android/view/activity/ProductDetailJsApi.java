/*
 * Handles the "product" call from a web page, whose one parameter is a product id. A non-blank id
 * opens ServiceDetailInfoActivity for that product.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;

import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceDetailInfoActivity;

/**
 * 服务商品详情 js api
 * 
 * @uri product/productid
 */
public class ProductDetailJsApi extends JsApi {
	static int PARA_COUNT = 1;
	Activity activity;

	public ProductDetailJsApi(Activity activity) {
		super("product", PARA_COUNT);
		this.activity = activity;
	}

	@Override
	public void doJsApi() {
		String id = getApiParam(0);
		// A missing or blank id does nothing, so the page gets neither a screen nor an error.
		if (StringUtils.isNotBlank(id)) {
			ServiceDetailInfoActivity.start(activity, null, id);
		}
	}
}
