/*
 * Sets up the web view that BrowserBase provides for one page, taking the URL, title and options
 * from the start intent, then loads the page with the application's web-view headers. The header
 * follows page titles reported through getDocumentTitle only when autoTitle is set. A custom
 * client shows the progress bar from page start to page finish and cancels loads that hit a
 * certificate error. onKeyDown turns back presses into steps through the page history while there
 * is any.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.dormevio.zhiyue.android.view.widget.JsWebView;

/**
 * The in-app web page screen, opened through InternalBrowserFactory: the page, its title in the
 * header (the given one, or the page's own when asked for or none is given), cookies and zoom as
 * the extras say. Back steps through the page history first.
 */
public class InternalBrowser extends BrowserBase {

	private TextView headerTitle;
	private boolean autoTitle;

	@Override
	int getLayoutResID() {
		return R.layout.simple_browser;
	}

	@Override
	void getDocumentTitle(String title) {
		// Blank page titles are ignored, so a shown title is never replaced by nothing.
		if (autoTitle && StringUtils.isNotBlank(title)) {
			headerTitle.setText(title);
		}
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		headerTitle = (TextView) findViewById(R.id.header_title);
		String title = InternalBrowserFactory.getInputTitle(getIntent());
		// The header follows the page when the extra asks for it or when the given title is null
		// or blank. For example, a title of only spaces turns autoTitle on.
		autoTitle = InternalBrowserFactory.getInputAutoTitle(getIntent()) || StringUtils.isBlank(title);
		headerTitle.setText(title == null ? "" : title.trim());
		headerTitle.setVisibility(InternalBrowserFactory.getNeedTitle(getIntent()) ? View.VISIBLE : View.GONE);

		if (InternalBrowserFactory.getInputScale(getIntent())) {
			jsWv.getSettings().setSupportZoom(true);
			jsWv.getSettings().setBuiltInZoomControls(true);
			jsWv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		}
		CookieSyncManager.createInstance(this);
		// CookieManager is a single instance for the process, so this setting also applies to
		// other web views in the app.
		CookieManager.getInstance().setAcceptCookie(InternalBrowserFactory.getInputEnableCookie(getIntent()));
		jsWv.setWebViewClient(new JsWebView.JsWebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling stops the load on any certificate error instead of going on.
				handler.cancel();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The bar is shown before the parent client handles the start, and hidden only
				// after it handles the finish.
				progressbar.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressbar.setVisibility(View.INVISIBLE);
			}
		});

		String url = InternalBrowserFactory.getInputUrl(getIntent());
		if (StringUtils.isNotBlank(url) && !url.startsWith("http")) {
			url = "http://" + url;
		}
		jsWv.loadUrl(url, ((ZhiyueApplication) getApplication()).getWebviewHeader());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a back key-down is consumed, and only while history exists. Otherwise the base
		// class handles the key, for example to close the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && jsWv.canGoBack()) {
			jsWv.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
