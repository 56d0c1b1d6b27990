/*
 * Handles the "spdetail" call from a web page. A non-blank product id in its one parameter opens
 * ServiceDetailInfoActivity for it.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;

import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceDetailInfoActivity;

/**
 * 商家服务详情 js api
 * 
 * @uri spdetail/productid
 */
public class SpDetailJsApi extends JsApi {
	static int PARA_COUNT = 1;
	Activity activity;

	public SpDetailJsApi(Activity activity) {
		super("spdetail", PARA_COUNT);
		this.activity = activity;
	}

	@Override
	public void doJsApi() {
		String id = getApiParam(0);
		// A blank or missing id is ignored, and no screen opens.
		if (StringUtils.isNotBlank(id)) {
			ServiceDetailInfoActivity.start(activity, null, id);
		}
	}
}
