/*
 * A WebView that applies one fixed setup at construction: JavaScript and DOM storage, a wide
 * viewport, mixed-content compatibility, a download listener that hands URLs to another app,
 * window hardware acceleration, and a JsApiController bound to the host Activity. Its nested
 * JsWebViewClient is the only client type setWebViewClient accepts, and it routes each navigation.
 * Auth callback URLs store a new token and finish the Activity. jsapi URLs go to the controller
 * when the current page is on the app server. Phone, WeChat and unknown-scheme links leave as
 * intents, and http or ftp links load in place with the app's headers. destroyWv tears down the
 * view and controller and clears all cookies.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.DataStatistics.TraceActionCommiterBuilder;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UriUtils;
import com.dormevio.zhiyue.android.view.activity.JsApiController;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ServiceAccountAsync;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.HashMap;

/**
 * 带有JavaScript交互接口的WebView，无缩放控制<br/>
 * <br/>
 * 1、统一{@link WebViewClient}的相关设置<br/>
 * 2、统一设置硬件加速<br/>
 * 3、统一设置WebSettings<br/>
 * 4、设置默认的{@link DownloadListener}<br/>
 *
 */
public class JsWebView extends NoZoomControllWebView {

	private ZhiyueApplication application;

	private JsApiController jsApiController;

	private Activity activity;

	public JsWebView(Context context) {
		super(context);
		init(context);
	}

	public JsWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public JsApiController getJsApiController() {
		return jsApiController;
	}

	private void init(Context context) {

		application = ((ZhiyueApplication) ZhiyueApplication.getApplication());
		// The context must be an Activity, or this cast throws; both hardware acceleration and the
		// controller rely on it.
		activity = (Activity) context;

		setVisibility(View.VISIBLE);

		WebSettings webSettings = getSettings();
		// 启用JavaScript
		webSettings.setJavaScriptEnabled(true);
		// Runs just after JavaScript is enabled and removes the named bridge object through
		// reflection.
		this.removeJavascriptInterface();

		// 设置JavaScript触发弹出窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 设置插件支持
		webSettings.setPluginState(WebSettings.PluginState.ON);
		// 提高渲染优先级
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		// 设置webview 可缩放
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);

		// 启用DOM存储
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);

		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		// 设置默认的下载监听
		setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Any failure, such as no app handling the URL, is swallowed, so the download then
				// does nothing.
				try {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					getContext().startActivity(intent);
				} catch (Exception e) {
				}
			}
		});

		// 设置自定义的WebViewClient
		setWebViewClient(new JsWebViewClient());

		// Must follow the assignment of activity, whose window gets the flag.
		setHardwareAccelerate();

		// Built last, after the settings and client are in place; the constructor values are
		// passed as given.
		jsApiController = new JsApiController(activity, this,
				application.createScopedImageFetcher(),
				application.getZhiyueModel(),
				application.getArticleContentTransform(),
				activity.getLayoutInflater(), 100);
	}

	/**
	 * 设置本Webview的WebViewClient
	 *
	 * @param client
	 *            JsWebViewClient对象
	 */
	@Override
	public void setWebViewClient(WebViewClient client) {
		// Any other client, including null, throws, so custom behaviour must come from a
		// JsWebViewClient subclass.
		if (!(client instanceof JsWebViewClient))
			throw new RuntimeException("webViewClient必须是JsWebViewClient的实例");

		super.setWebViewClient(client);
	}

	/**
	 * 自定义的WebViewClient<br/>
	 * 
	 * 1、处理SSL错误 <br/>
	 * 2、处理授权链接<br/>
	 * 3、处理jsapi链接<br/>
	 * 4、处理微信及电话链接<br/>
	 * 5、处理其他链接<br/>
	 *
	 */
	public static class JsWebViewClient extends WebViewClient {

		private ZhiyueApplication application;

		public JsWebViewClient() {
			application = ZhiyueApplication.getApplication();
		}

		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {
			// Cancelling means a page with a certificate error is not loaded.
			handler.cancel();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// activity stays null when the view's context is not an Activity; the auth branches
			// check for that.
			Activity activity = null;
			if (view.getContext() instanceof Activity) {
				activity = (Activity) view.getContext();
			}
			if (url.startsWith(ZhiyueUrl.auth0())) {
				// Skips the prefix and one separator character, then splits at the question mark;
				// a URL equal to the bare prefix makes substring throw.
				String[] arr = StringUtils.split(
						url.substring(ZhiyueUrl.auth0().length() + 1), "[?]");
				if (arr.length > 1 && arr[1] != null) {
					// The targetId query parameter is reported with an OK code.
					HashMap<String, String> map = UriUtils.getUrlParamMap(arr[1]);
					//用户授权后，上传跟进
					StatisticalUtil.traceActionCommit(TraceActionCommiterBuilder
							.buildRegActionStamp(TraceActionCommiterBuilder.RegActionType.AUTHRES, map.get("targetId"), TraceActionCommiterBuilder.ERROR_CODE_OK));
				}
				if (arr.length > 0 && arr[0] != null) {
					// The token is the second slash-separated part, e.g. "x/abc" gives "abc".
					String[] tmparr = StringUtils.split(arr[0], "/");
					if (tmparr.length >= 2) {
						String neotoken = tmparr[1];
						if (StringUtils.isNotBlank(neotoken)) {
							// 处理新token
							application.getZhiyueModel().setNewToken(neotoken);
							final Activity Activity = activity;
							ServiceAccountAsync asycn = new ServiceAccountAsync(
									application);
							asycn.handleTokenChanged(new GenericAsyncTask.Callback<Boolean>() {

								@Override
								public void onBegin() {
								}

								@Override
								public void handle(Exception ex,
										Boolean result, int tag) {
									if (Activity != null) {
										Activity.setResult(Activity.RESULT_OK);
										Activity.finish();
									}
								}
							});

						}

					}
					// Returns true whenever a first part exists, even with no token, so the auth
					// URL itself never loads; otherwise the later checks still run.
					return true;
				}
			}
			// auth1 URLs finish the Activity at once with result code 10.
			if (url.startsWith(ZhiyueUrl.auth1())) {
				if (activity != null) {
					activity.setResult(10);
					activity.finish();
				}
				return true;
			} else if (url.startsWith(ZhiyueUrl.baiduUMap())) {
				// Returning false lets the WebView load map URLs itself.
				return false;
			}
			// When the view is not a JsWebView or has no controller, the URL falls through to the
			// remaining checks.
			if (url.startsWith(ZhiyueUrl.jsapi())
					&& view instanceof JsWebView) {
				JsWebView jswv = (JsWebView) view;
				JsApiController jsapiController = jswv.getJsApiController();
				if (jsapiController != null) {
					// only the app's own pages run its JsApi; another site's page gets nothing
					if (view.getUrl() != null && view.getUrl().startsWith(ZhiyueUrl.getServer())) {
						// Strips the prefix and slash, so prefix + "/share?x=1" becomes
						// "share?x=1"; replace removes every occurrence, not just the leading one.
						String apiurl = url.replace(ZhiyueUrl.jsapi() + "/", "");
						jsapiController.runJsApiUrl(apiurl);
					}
					// Returns true even for off-server pages, so a jsapi URL is never loaded as a
					// page.
					return true;
				}
			}
			if (url.startsWith(ZhiyueUrl.weixin())) {
				// 微信
				try {
					Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					// Clearing component and selector leaves only action and data from the URL to
					// pick the target app.
					intent.setComponent(null);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
						intent.setSelector(null);
					}
					view.getContext().startActivity(intent);
				} catch (Exception e) {
				}
				return true;
			} else if (url.startsWith(ZhiyueUrl.tel())) {
				// 去打开拨打电话的Activity
				try {
					Intent it = new Intent(Intent.ACTION_VIEW);
					it.setData(Uri.parse(url));
					view.getContext().startActivity(it);
				} catch (Exception e) {
				}
				// startsWith("http") already covers https.
				return true;
			} else if (url.startsWith("http") || url.startsWith("https")
					|| url.startsWith("ftp")) {
				// 在当前WebView中打开网页
				view.loadUrl(url, application.getWebviewHeader());
				return true;
			}

			try {
				// 尝试直接打开未知协议
				Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				intent.setComponent(null);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
					intent.setSelector(null);
				}
				try {
					// No app for the scheme gives false, letting the WebView handle the URL
					// itself.
					activity.startActivity(intent);
					return true;
				} catch (ActivityNotFoundException e) {
					return false;
				}
			} catch (URISyntaxException e) {
				// A URL that cannot be parsed as an intent also returns false.
				return false;
			}
		}
	}

	public void removeJavascriptInterface() {
		Method method;
		try {
			// Lookup by name; any failure is only printed.
			Class webViewClass = Class.forName("android.webkit.WebView");
			method = webViewClass.getMethod("removeJavascriptInterface",
					new Class[] { String.class });
			method.invoke(JsWebView.this, "searchBoxJavaBridge_");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置硬件加速
	 */
	private void setHardwareAccelerate() {
		// Looks the flag up by name and sets it on the whole Activity window, not just this view.
		if (SystemManagers.sdkVersion() >= Build.VERSION_CODES.HONEYCOMB)
			try {
				Field field = WindowManager.LayoutParams.class
						.getField("FLAG_HARDWARE_ACCELERATED");
				if (field != null) {
					int flag = field.getInt(null);
					activity.getWindow().setFlags(flag, flag);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	//资源释放
	public void destroyWv() {
		// Order is stop, destroy, controller cleanup, then cookies; the view must not be used
		// afterwards.
		stopLoading();  
		destroy(); 
		if(jsApiController!=null)
			jsApiController.onDestroy();
		clearCookie();
	}

	//清Cookie
	private void  clearCookie() {
		// createInstance must come before CookieSyncManager.getInstance, which otherwise throws;
		// sync then pushes the removal to storage.
		CookieSyncManager.createInstance(this.getContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}

	//暂停WebView
	public void pauseWv() {
		Method method;
		try {
			// Calls onPause through reflection; the listed exceptions are ignored and any other is
			// printed.
			Class webViewClass = Class.forName("android.webkit.WebView");
			method = webViewClass.getMethod("onPause",new Class[] {});
			method.invoke(JsWebView.this, new Object[] {});
		} catch (ClassNotFoundException e) {
		} catch (NoSuchMethodException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
