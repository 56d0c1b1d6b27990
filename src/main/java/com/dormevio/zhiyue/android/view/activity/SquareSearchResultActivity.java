/*
 * Shows search results as a web page: each search builds a URL from getUrl plus the stored
 * location and the encoded keyword, loads it into a JsWebView, and saves the word in the search
 * history. A word passed through start is searched at once when the screen opens. The back button
 * and the Back key walk the web view's history before closing the screen, and a flag handled in
 * doUpdateVisitedHistory drops the older history on every new search. The loading image and the
 * back button's visibility follow the page's load progress.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.sqlite.manager.DBSearchHistoryManager;
import com.dormevio.zhiyue.android.sqlite.model.DBSearchHistory;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.widget.JsWebView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class SquareSearchResultActivity extends ZhiyueActivity {

	private JsWebView wv;
	private String searchWord;

	private DBSearchHistoryManager dbManager;

	/**
	 * Extra keys shared by start and onCreate; CLIP_ID here is "clipId", a different string from
	 * SquareSearchActivity.CLIP_ID.
	 */
	static String WORD = "word";
	static String CLIP_ID = "clipId";
	private String clipId;
	private static ZhiyueApplication application = ZhiyueApplication.getApplication();
	/**
	 * Set just before each search load so doUpdateVisitedHistory wipes the history once and resets
	 * it; later in-page navigation keeps its history.
	 */
	private boolean clearHistory = false;
	private String url;

	/**
	 * Chooses the column search page with a trailing clipId parameter when clipId is non-blank,
	 * else the general search page; both carry partnerId and userId, and the result is also stored
	 * in url. Example: clipId "7" gives domain + "plugins/search/columnIndex?partnerId=" + app id
	 * + "&userId=" + user id + "&clipId=7".
	 */
	public String getUrl() {
		if (StringUtils.isNotBlank(clipId)) {
			url = new String(ZhiyueUrl.domain() + "plugins/search/columnIndex?partnerId=" +
					application.getAppId()) + "&userId=" + application.getZhiyueModel().getUserId();
			url += ("&clipId=" + clipId);
		} else {
			url = new String(ZhiyueUrl.domain() + "plugins/search/searchIndex?partnerId=" +
					application.getAppId()) + "&userId=" + application.getZhiyueModel().getUserId();
		}
		return url;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.square_search_result);
		searchWord = getIntent().getStringExtra(WORD);
		clipId = getIntent().getStringExtra(CLIP_ID);
		dbManager = new DBSearchHistoryManager(this);
		initViews();
	}

    private void initViews() {
        final TextView tvSearch = (TextView) findViewById(R.id.tv_search);
        final EditText etSearch = (EditText) findViewById(R.id.et_search);
        final ImageView ivDelete = (ImageView) findViewById(R.id.iv_delete);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				NBSEventTraceEngine.onClickEventEnter(view, this);
				// Steps back inside the results page first and closes only when the web view has
				// no history to return to.
				if (wv != null && wv.canGoBack()) {
					wv.goBack();
				}else{
					finish();
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
					finish();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
        ivDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
                etSearch.setText("");
				NBSEventTraceEngine.onClickEventExit();
			}
		});

        final View gif = findViewById(R.id.gif);
        wv = (JsWebView) findViewById(R.id.wv);
        WebChromeClient wvcc = new WebChromeClient(){
        	@Override
        	public void onProgressChanged(WebView view, int newProgress) {
        		// Past 20 percent the page replaces the loading image; at 20 or below the image
        		// comes back only if it was hidden, so repeated low values do not toggle the
        		// views.
        		if(newProgress > 20 ){
                    gif.setVisibility(View.GONE);
                    wv.setVisibility(View.VISIBLE);
				}else{
                    if(gif.getVisibility() == View.GONE){
                        gif.setVisibility(View.VISIBLE);
                        wv.setVisibility(View.GONE);
					}
				}

				// Once loaded, the back button appears only when there is web history; the search
				// field then loses its left margin, or gets 15 dp back when the button is hidden.
				// Example: at density 2.0, 15 * 2.0 + 0.5 = 30.5 truncates to 30 px.
				if(newProgress == 100){
					if (wv != null && wv.canGoBack()) {
						findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
						RelativeLayout.LayoutParams  params = (RelativeLayout.LayoutParams) findViewById(R.id.et_search).getLayoutParams();
						params.setMargins(0,0,0,0);

					}else{
						findViewById(R.id.btn_back).setVisibility(View.GONE);
						DisplayMetrics dm = application.getDisplayMetrics();
						RelativeLayout.LayoutParams  params = (RelativeLayout.LayoutParams) findViewById(R.id.et_search).getLayoutParams();
						int margin15dp =(int) (15 * dm.density+0.5);
						params.setMargins(margin15dp,0,0,0);

					}
				}
        		
        		super.onProgressChanged(view, newProgress);
        	}
        };
        if (!(wv instanceof WebView)) {
            wv.setWebChromeClient(wvcc);
        } else {
            VdsAgent.setWebChromeClient((WebView) wv, wvcc);
        }

        wv.setWebViewClient(new JsWebView.JsWebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // Runs after the new search page is recorded, so clearing here leaves it as the
                // only entry and Back cannot reach earlier result pages.
                if (clearHistory) {
                    wv.clearHistory();
                    clearHistory = false;
                }
            }
        });
        tvSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				NBSEventTraceEngine.onClickEventEnter(view, this);
				ViewUtils.hideSoftInputMode(etSearch, SquareSearchResultActivity.this, true);
                String word = etSearch.getText().toString().trim();
                if (TextUtils.isEmpty(word)) {
					NBSEventTraceEngine.onClickEventExit();
					return;
				}
				// Without a fix stored by SquareSearchActivity's listener, both coordinates are
				// sent as "0".
				String lng = "0";
				String lat = "0";

				AMapLocation location = ZhiyueApplication.getUserLocation();
				if (location != null) {
					lat = "" + location.getLatitude();
					lng = "" + location.getLongitude();
				}

				gif.setVisibility(View.VISIBLE);
                wv.setVisibility(View.GONE);
				// Only the keyword is URL-encoded; the coordinates are appended as decimal
				// strings.
				String url = getUrl()+"&lng="+lng+"&lat="+lat+"&keyword="+Uri.encode(word);
				clearHistory = true;
				wv.loadUrl(url);
				// 跳转后存储历史
				dbManager.put(new DBSearchHistory(word, ""+ System.currentTimeMillis()));
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		// Must follow the tvSearch listener above, since performClick runs that listener to load
		// the first result.
		if (!TextUtils.isEmpty(searchWord)) {
            etSearch.setText(searchWord);
			tvSearch.performClick();
		}

        // KEYCODE_ENTER 添加应该放到这里
        etSearch.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Reacts on key up, whereas SquareSearchActivity reacts on key down; returning
				// false still lets the EditText handle the key.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					// 执行跳转的操作
					tvSearch.performClick();
					ViewUtils.hideSoftInputMode(etSearch, SquareSearchResultActivity.this, true);

				}
				return false;
			}
		});
        etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (StringUtils.isNotBlank(s.toString().trim()))
					ivDelete.setVisibility(View.VISIBLE);
				else
					ivDelete.setVisibility(View.GONE);
			}
		});
		

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
				// Consumes Back on key down, mirroring the back button; other keys go to the
				// default handling.
				case KeyEvent.KEYCODE_BACK:
					if (wv != null && wv.canGoBack()) {
						wv.goBack();
					}else{
						finish();
					}
					return true;

			default:
				break;
			}
	    }

	    return super.onKeyDown(keyCode, event);
	}


	public static  void start(Activity activity,String word,String clipId){
		  Intent intent = new Intent(activity,SquareSearchResultActivity.class);
		  intent.putExtra(WORD, word);
		  intent.putExtra(CLIP_ID, clipId);
		  activity.startActivity(intent);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroys the web view after the activity's own teardown.
		wv.destroy();
	}
}
