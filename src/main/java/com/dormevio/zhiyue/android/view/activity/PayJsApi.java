package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.webkit.WebView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.Notice;

/**
 * 支付 js api：回调 jscallback(orderId, paid)
 * <p/>
 * No payment channel is built in: the payment stand-in answers every order unpaid.
 * 
 * @uri pay/orderid/jscallback
 */
public class PayJsApi extends JsApi {
	static int PARA_COUNT = 2;
	Activity activity;
	WebView webView;

	public PayJsApi(Activity activity, WebView webView, int requestCode) {
		super("pay", PARA_COUNT);
		this.activity = activity;
		this.webView = webView;
	}

	@Override
	public void doJsApi() {
		Notice.notice(activity, R.string.pay_unavailable);
		webView.loadUrl("javascript:" + getApiParam(1) + "('" + getApiParam(0) + "',false)");
	}
}
