/*
 * Handles the "sp2detail" call from a web page. Its one parameter is a product id, and a non-blank
 * id opens ServiceDetailInfoActivity for it.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;

import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceDetailInfoActivity;

/**
 * 商家服务详情（新版页面） js api
 * 
 * @uri sp2detail/productid
 */
public class Sp2DetailJsApi extends JsApi {
	static int PARA_COUNT = 1;
	Activity activity;

	public Sp2DetailJsApi(Activity activity) {
		super("sp2detail", PARA_COUNT);
		this.activity = activity;
	}

	@Override
	public void doJsApi() {
		String id = getApiParam(0);
		// A blank or missing id does nothing and reports nothing back to the page.
		if (StringUtils.isNotBlank(id)) {
			ServiceDetailInfoActivity.start(activity, null, id);
		}
	}
}
