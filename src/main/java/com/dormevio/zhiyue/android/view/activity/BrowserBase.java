package com.dormevio.zhiyue.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.widget.JsWebView;

/**
 * In-app web page screen: its layout holds the JsWebView wv_browser and the progress bar
 * pb_browser. Page titles go to getDocumentTitle, results of the page's JS APIs to their
 * controller.
 */
public abstract class BrowserBase extends ZhiyueActivity {

	protected JsWebView jsWv;
	protected ProgressBar progressbar;

	abstract int getLayoutResID();

	/**
	 * Called with each title the page reports.
	 */
	abstract void getDocumentTitle(String title);

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(getLayoutResID());
		jsWv = (JsWebView) findViewById(R.id.wv_browser);
		progressbar = (ProgressBar) findViewById(R.id.pb_browser);
		jsWv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				getDocumentTitle(title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				progressbar.setProgress(newProgress);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (jsWv != null) {
			jsWv.getJsApiController().onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		if (jsWv != null) {
			jsWv.getJsApiController().onDestroy();
			jsWv.destroy();
		}
		super.onDestroy();
	}
}
