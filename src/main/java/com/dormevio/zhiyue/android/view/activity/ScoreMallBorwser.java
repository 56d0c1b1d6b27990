/*
 * Shows a web page in jsWv, set up from intent extras: whether the header shows, its colours, the
 * title, the page layout, whether cookies are accepted, and the start URL. The back button and
 * back key step through WebView history first and close the activity only when there is no history
 * left. The right button always closes it. onCreate styles the header, then runs initView, then
 * initWeb, so the header views are set before any page starts loading.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.content.Intent;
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.factory.ScoreMallBrowserFactory;
import com.dormevio.zhiyue.android.view.widget.JsWebView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class ScoreMallBorwser extends BrowserBase {

	private ImageButton btn_left;
	private TextView header_title;
	private Button btn_right;

	private String columnId;
	private ZhiyueApplication application;

        /**
         * The intent is kept so that initView and initWeb can read its extras.
         */
        private Intent intent;// 传入的intent

	@Override
	int getLayoutResID() {
		return R.layout.scoremall_browser;
	}

	/**
	 * The title given here is ignored, so the header keeps the title set in initView.
	 */
	@Override
	void getDocumentTitle(final String title) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This keeps the WebView's own resume and pause in step with the activity's.
		if (jsWv != null)
			jsWv.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (jsWv != null)
			jsWv.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (ZhiyueApplication) getApplication();
		intent = getIntent();
		// When no title is wanted, the header is hidden, but its views are still looked up and set
		// up by initView.
		if (!ScoreMallBrowserFactory.getNeedTitle(intent)) {
			findViewById(R.id.header).setVisibility(View.GONE);
		}
		int headerBackColor = ScoreMallBrowserFactory.getHeaderBackColor(intent);
		// Zero means no custom colour. Any nonzero colour also swaps the back icon and sets the
		// title and right-button text colours.
		if(headerBackColor != 0){
			((ImageButton) findViewById(R.id.btn_header_left)).setImageResource(R.drawable.article_back);
			((TextView) findViewById(R.id.header_title)).setTextColor(getResources().getColor(R.color.iOS7_a__district));
			((Button) findViewById(R.id.btn_header_right_0)).setTextColor(getResources().getColor(R.color.iOS7_a__district));
			findViewById(R.id.header).setBackgroundColor(headerBackColor);
		}
		initView();
		initWeb();
	}

	private void initView() {
		btn_left = (ImageButton) findViewById(R.id.btn_header_left);
		header_title = (TextView) findViewById(R.id.header_title);
		btn_right = (Button) findViewById(R.id.btn_header_right_0);
		btn_right.setText(getString(R.string.btn_close));
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				finish();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				jsWv.goBack();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		// No page has loaded yet at this point. onPageFinished updates this visibility again after
		// each load.
		if (jsWv.canGoBack())
			btn_left.setVisibility(View.VISIBLE);
		else
			btn_left.setVisibility(View.GONE);

		// The title comes from the intent when it is not blank, and falls back to the default
		// score-mall string otherwise.
		header_title.setText((intent != null)
		       && StringUtils.isNotBlank(ScoreMallBrowserFactory.getInputTitle(intent)) ? ScoreMallBrowserFactory
		       .getInputTitle(intent) : getString(R.string.score_mail_title));
		columnId=InternalBrowserFactory.getInputIsColumn(intent);
	}

	// back键被按下
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On a back press, the key is consumed by going back in history, or by finishing when
		// there is none, and returning true keeps the superclass from handling it. Other keys go
		// to the superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (jsWv.canGoBack())
					jsWv.goBack();
				else {
					finish();
				}
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initWeb() {
		if (ScoreMallBrowserFactory.getInputScale(intent)) {
			Log.d("FrameActivity", "WebSettings.LayoutAlgorithm.SINGLE_COLUMN == true");
			jsWv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		} else {
			jsWv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
			Log.d("FrameActivity", "WebSettings.LayoutAlgorithm.SINGLE_COLUMN == false");
		}
		// The cookie setting applies to CookieManager's process-wide instance, not only to this
		// WebView.
		CookieSyncManager.createInstance(this.getActivity());
		CookieManager cookieManager = CookieManager.getInstance();
		
		cookieManager.setAcceptCookie(ScoreMallBrowserFactory.getInputEnableCookie(intent));

		jsWv.setWebViewClient(new JsWebView.JsWebViewClient() {
			@Override
			public void onReceivedSslError(android.webkit.WebView view, SslErrorHandler handler, SslError error) {
				// The load is cancelled on any SSL error, with no prompt to the user.
				handler.cancel();
			};

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.d("FrameActivity", "onPageFinished " + url);
				// The progress bar is shown in onPageStarted and hidden here. The back button is
				// checked again because history may have changed.
				progressbar.setVisibility(View.INVISIBLE);
				if (jsWv.canGoBack())
					btn_left.setVisibility(View.VISIBLE);
				else
					btn_left.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressbar.setVisibility(View.VISIBLE);
				Log.d("FrameActivity", "onPageStarted " + url);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true tells the WebView not to load the URL itself, so handling rests
				// with the superclass call.
				super.shouldOverrideUrlLoading(view, url);
				return true;
			}
		});
		String startUrl = ScoreMallBrowserFactory.getInputUrl(intent);
		if (StringUtils.isNotBlank(startUrl)) {
			if (!startUrl.startsWith("http"))
				startUrl = "http://" + startUrl;
		}

		// Each load sends the extra request headers supplied by the application.
		jsWv.loadUrl(startUrl, application.getWebviewHeader());
	}

	@Override
	public void finish() {
		super.finish();
	}

}
