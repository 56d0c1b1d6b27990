/*
 * Holds the page-to-native bridge for a web view: a fixed, ordered list of JS API handlers, each
 * of which is given its own request code counted up from request_code_begin. runJsApiUrl splits an
 * incoming call on "/" and runs the first handler that accepts it. onActivityResult sends a
 * returned result, by its request code, back to the handler that started that activity. onDestroy
 * passes teardown on to every handler.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.webkit.WebView;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.transform.ArticleContentTransform;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;

import java.util.ArrayList;
import java.util.List;

public class JsApiController {

	/**
	 * The eight codes are consecutive from request_code_begin. For example, a begin value of 100
	 * gives sina 100, qq 101, renren 102, pay 103, take 104, peek 105, register 106 and login 107.
	 * The host must keep other requests out of this range, or their results will be routed here.
	 */
	private int request_code_sina_bind;
	private int request_code_qq_weibo_bind;
	private int request_code_renren_bind;
	private int request_code_pay;
	private int request_take_picture;
	private int request_peek_picture;
	private int request_register;
	private int request_login;

	/**
	 * The order of this list matters, because runJsApiUrl stops at the first handler that accepts
	 * a call. An earlier entry therefore wins over a later one that would accept the same parts.
	 */
	private List<JsApi> jsApiList;
	ShareJsApi shareJsApi;
	RegisterJsApi registerJsApi;
	LoginJsApi loginJsApi;
	PayJsApi payJsApi;
	private final PicSelectJsApi picSelectJsApi;

	public JsApiController(Activity activity, WebView webView, ZhiyueScopedImageFetcher imageFetcher,
			ZhiyueModel zhiyueModel, ArticleContentTransform articleContentTransform, LayoutInflater layoutInflater,
			int request_code_begin) {
		this.request_code_sina_bind = request_code_begin;
		this.request_code_qq_weibo_bind = request_code_begin + 1;
		this.request_code_renren_bind = request_code_begin + 2;
		this.request_code_pay = request_code_begin + 3;
		this.request_take_picture = request_code_begin + 4;
		this.request_peek_picture = request_code_begin + 5;
		this.request_register = request_code_begin + 6;
		this.request_login = request_code_begin + 7;

		// initializer jsapis

		jsApiList = new ArrayList<JsApi>();

		// The share handler takes all three bind codes and is kept in its own field, so
		// onActivityResult can forward those codes to it.
		shareJsApi = new ShareJsApi(activity, imageFetcher, zhiyueModel, articleContentTransform, layoutInflater,
				request_code_sina_bind, request_code_qq_weibo_bind, request_code_renren_bind);
		jsApiList.add(shareJsApi);

		jsApiList.add(new SpDetailJsApi(activity));

		jsApiList.add(new ArticleDetailJsApi(activity));

		jsApiList.add(new OrderDetailJsApi(activity));

		jsApiList.add(new ProductDetailJsApi(activity));

		jsApiList.add(new CouponDetailJsApi(activity));

		jsApiList.add(new GetGisInfoJsApi(activity, webView));

		jsApiList.add(new Sp2DetailJsApi(activity));

		jsApiList.add(new MyAccountJsApi(activity));

		jsApiList.add(new ProfileJsApi(activity));

		// These handlers are also kept in fields because onActivityResult calls them directly by
		// request code.
		registerJsApi = new RegisterJsApi(activity, request_register, webView);
		jsApiList.add(registerJsApi);

		loginJsApi = new LoginJsApi(activity, request_login, webView);
		jsApiList.add(loginJsApi);

		payJsApi = new PayJsApi(activity, webView, request_code_pay);
		jsApiList.add(payJsApi);

		jsApiList.add(new CopyClipboardJsApi(activity));

		picSelectJsApi = new PicSelectJsApi(activity, webView, request_take_picture,request_peek_picture);
		jsApiList.add(picSelectJsApi);

	}

	/**
	 * Each handler's checkAndInitJsApi looks at the split parts and prepares its parameters. Only
	 * the first handler that accepts runs doJsApi, and a call that no handler accepts does
	 * nothing.
	 */
	public void runJsApiUrl(String jsUrl) {
		String[] urlParams = StringUtils.split(jsUrl, "/");
		for (JsApi jsApi : jsApiList) {
			if (jsApi.checkAndInitJsApi(urlParams)) {
				jsApi.doJsApi();
				break;
			}
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Bind results reach the share handler only if isInited() is true. Otherwise the bind
		// codes fall through the later branches, none of which match, so the result is dropped.
		if ((requestCode == request_code_sina_bind || requestCode == request_code_qq_weibo_bind || requestCode == request_code_renren_bind)
				&& shareJsApi.isInited()) {
			shareJsApi.onActivityResult(requestCode, resultCode, data);
		} else if (requestCode == request_code_pay) {
			payJsApi.onActivityResult(requestCode, resultCode, data);
		}else if(requestCode == request_take_picture || requestCode ==request_peek_picture ){
			picSelectJsApi.onActivityResult(requestCode, resultCode, data);
		}else if(requestCode == request_register){
			registerJsApi.onActivityResult(requestCode, resultCode, data);
		}else if(requestCode == request_login){
			loginJsApi.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Every handler in the list is torn down, in list order, including those that had no request
	 * code.
	 */
	public void onDestroy() {
		for (JsApi jsApi : jsApiList) {
			jsApi.onDestroy();
		}
	}

}
