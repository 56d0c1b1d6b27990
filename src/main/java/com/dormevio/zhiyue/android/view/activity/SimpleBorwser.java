/*
 * Activity that shows one web page in the jsWv web view it inherits from BrowserBase, with a
 * header title and a back button. Callers build the launch intent with buildIntent or start;
 * onCreate reads the title and url back through getInputTitle and getInputUrl, sets up the header
 * and then configures and loads the web view. When no title was passed, the header stays hidden
 * until getDocumentTitle supplies a non-blank page title. The back key steps through web history
 * before it closes the activity.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.content.Context;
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
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.widget.JsWebView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class SimpleBorwser extends BrowserBase {

    /**
     * Extra keys written by buildIntent and read by the getInput methods; both sides depend on
     * these same constants.
     */
    private static final String KEY_URL = "url";
    private static final String KEY_TITLE = "title";

    private ZhiyueApplication application;
    private Intent intent;
    private View btn_left;
    private TextView header_title;

    public static String getInputUrl(Intent intent) {
        return intent.getStringExtra(KEY_URL);
    }

    public static String getInputTitle(Intent intent) {
        return intent.getStringExtra(KEY_TITLE);
    }

    public static Intent buildIntent(Context context, String title, String url) {
        Intent intent = new Intent(context, SimpleBorwser.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        return intent;
    }

    public static void start(Context context, String title, String url) {
        context.startActivity(buildIntent(context, title, url));
    }

    @Override
    int getLayoutResID() {
        return R.layout.simple_browser;
    }

    @Override
    void getDocumentTitle(String title) {
        TextView headTitle = (TextView) findViewById(R.id.header_title);
        // The header is filled only while initView has left it INVISIBLE (no title passed), so a
        // caller's explicit title is never replaced by the page title. Blank page titles keep it
        // hidden.
        if (headTitle != null && headTitle.getVisibility() == View.INVISIBLE) {
            if (StringUtils.isNotBlank(title)) {
                headTitle.setText(title);
                headTitle.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes the pause and resume lifecycle on to the inherited web view; the null check
        // guards the field that BrowserBase provides.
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

        // intent must be set before initView and initWeb, since both read their extras from it.
        intent = getIntent();
        initView();
        initWeb();
    }

    private void initView() {
        btn_left = findViewById(R.id.btn_header_left);
        header_title = (TextView) findViewById(R.id.header_title);

        btn_left.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        String title = getInputTitle(intent);
        if (StringUtils.isNotBlank(title)) {
            header_title.setText(title);
            header_title.setVisibility(View.VISIBLE);
        } else {
            header_title.setText("");
            // INVISIBLE rather than GONE, because getDocumentTitle tests for exactly INVISIBLE;
            // any other state would stop the page title from filling the header later.
            header_title.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of the back key is consumed. Returning true skips the default
        // handling, so finish is called explicitly once there is no history left.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (jsWv.canGoBack()) {
                        jsWv.goBack(); // goBack()表示返回WebView的上一页面
                    } else {
                        finish();
                    }
                    return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    private void initWeb() {
        jsWv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        Log.d("FrameActivity", "WebSettings.LayoutAlgorithm.SINGLE_COLUMN == false");

        // The cookie sync manager is created before cookie acceptance is turned on for pages
        // loaded here.
        CookieSyncManager.createInstance(getActivity());
        CookieManager.getInstance().setAcceptCookie(true);
        jsWv.setWebViewClient(new JsWebView.JsWebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load, so such a page is not shown.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("FrameActivity", "onPageFinished " + url);
                // The inherited progress bar is shown in onPageStarted and hidden here.
                progressbar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressbar.setVisibility(View.VISIBLE);
                Log.d("FrameActivity", "onPageStarted " + url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL itself; the superclass
                // handler is still called, but its return value is ignored.
                super.shouldOverrideUrlLoading(view, url);
                return true;
            }
        });

        String url = getInputUrl(intent);
        if (StringUtils.isNotBlank(url) && !url.startsWith("http")) {
            url = "http://" + url;
        }
        jsWv.loadUrl(url, application.getWebviewHeader());
    }
}
