/*
 * Handles the page's "getgisinfo" JS API. It reads the last location the app stored in
 * ZhiyueApplication and answers by loading a javascript: URL that calls the page function named by
 * the one parameter.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.webkit.WebView;

import com.amap.api.location.AMapLocation;
import com.dormevio.zhiyue.android.ZhiyueApplication;

/**
 * 获取用户位置 js api：回调 jscallback(lng, lat)，尚无位置时两者为空串
 * 
 * @uri getgisinfo/jscallback
 */
public class GetGisInfoJsApi extends JsApi {
	static int PARA_COUNT = 1;
	Activity activity;
	WebView webView;

	public GetGisInfoJsApi(Activity activity, WebView webView) {
		super("getgisinfo", PARA_COUNT);
		this.activity = activity;
		this.webView = webView;
	}

	@Override
	public void doJsApi() {
		AMapLocation location = ZhiyueApplication.getUserLocation();
		String lng = location != null ? String.valueOf(location.getLongitude()) : "";
		String lat = location != null ? String.valueOf(location.getLatitude()) : "";
		// For example, parameter onGis and a fix at longitude 116.4, latitude 39.9 load
		// javascript:onGis('116.4','39.9'); with no fix it is onGis('','').
		webView.loadUrl("javascript:" + getApiParam(0) + "('" + lng + "','" + lat + "')");
	}
}
