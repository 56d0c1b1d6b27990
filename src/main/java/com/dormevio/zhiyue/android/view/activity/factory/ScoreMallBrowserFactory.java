/*
 * Packs and unpacks launch parameters for ScoreMallBorwser. buildIntent optionally appends a query
 * string to the URL and stores each option under a private key. The getters read those keys back
 * on the receiving side, with defaults when absent: false for scale and need-title, true for
 * cookies, 0 for header colour and null for strings. The start overloads fill in defaults and
 * start the activity.
 */
package com.dormevio.zhiyue.android.view.activity.factory;

import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.ScoreMallBorwser;

public class ScoreMallBrowserFactory {

	private static final String KEY_URL = "url";
	private static final String KEY_TITLE = "title";
	private static final String KEY_SCALE = "scale";
	private static final String KEY_ENABLE_COOKIE = "enable_cookie";
	private static final String KEY_NEED_TITLE = "key_need_title";
	private static final String KEY_COLUMN_ID = "column_id";
	private static final String KEY_HEADER_BACK_COLOR = "header_back_color";
	
	public static String getInputUrl(Intent intent) {
		return intent.getStringExtra(KEY_URL);
	}

	public static String getInputTitle(Intent intent) {
		return intent.getStringExtra(KEY_TITLE);
	}
	
	public static boolean getInputScale(Intent intent) {
		return intent.getBooleanExtra(KEY_SCALE, false);
	}
	
	public static boolean getNeedTitle(Intent intent){
		return intent.getBooleanExtra(KEY_NEED_TITLE, false);
	}
	
	public static boolean getInputEnableCookie(Intent intent) {
		// Defaults to true, so an absent extra means cookies enabled, unlike the other boolean
		// getters.
		return intent.getBooleanExtra(KEY_ENABLE_COOKIE, true);
	}
	
	public static String getInputIsColumn(Intent intent) {
		// Returns null when buildIntent left out a blank column id.
		return intent.getStringExtra(KEY_COLUMN_ID);
	}
	
	public static int getHeaderBackColor(Intent intent) {
		return intent.getIntExtra(KEY_HEADER_BACK_COLOR, 0);
	}
	
	public static Intent buildIntent(Context context,
			String title, String url, boolean scale, boolean enableCookie, boolean needTitle, String queryString, String column_id, boolean shareUrl, int header_back_color){
		// Appends only when the query is non-blank and shareUrl is false, picking the separator by
		// whether a '?' is already present: "a/b?x=1" with "y=2" gives "a/b?x=1&y=2", while "a/b"
		// gives "a/b?y=2". url must be non-null on this path, since contains is called on it.
		if(StringUtils.isNotBlank(queryString) && !shareUrl){
			if(url.contains("?")){
				url += "&" + queryString;
			}else{
				url += "?" + queryString;
			}
		}
		final Intent intent = new Intent(context, ScoreMallBorwser.class);
		intent.putExtra(KEY_URL, url);
		intent.putExtra(KEY_TITLE, title);
		intent.putExtra(KEY_SCALE, scale);
		intent.putExtra(KEY_ENABLE_COOKIE, enableCookie);
		intent.putExtra(KEY_NEED_TITLE, needTitle);
		// Blank ids are not stored, so the receiver gets null rather than an empty string.
		if(StringUtils.isNotBlank(column_id)){
			intent.putExtra(ScoreMallBrowserFactory.KEY_COLUMN_ID, column_id);
		}
		intent.putExtra(KEY_HEADER_BACK_COLOR, header_back_color);
		return intent;
	}
	
	public static void start(Context context, String title, String url, boolean scale, boolean enableCookie, boolean needTitle, String queryString, String column_id, boolean shareUrl){
		// Passes colour 0, the same value getHeaderBackColor returns when the extra is absent.
		context.startActivity(buildIntent(context, title, url, scale, enableCookie, needTitle, queryString, column_id, shareUrl, 0));
	}
	
	public static void start(Context context, String title, String url, boolean scale, boolean enableCookie, boolean needTitle, String queryString, String column_id, boolean shareUrl, int header_back_color){
		context.startActivity(buildIntent(context, title, url, scale, enableCookie, needTitle, queryString, column_id, shareUrl, header_back_color));
	}

	/**
	 * Uses no scaling, cookies on, title shown and empty query and column id; shareUrl true leaves
	 * the URL unchanged.
	 */
	public static void start(Context context, String title, String url) {
		start(context, title, url, false, true, true, "", "", true);
	}
	
	public static void start(Context context, String title, String url, boolean needTitle){
		start(context, title, url, false, true, needTitle, "", "", true);
	}

	public static void start(Context context, String title, String url, int header_back_color){
		start(context, title, url, false, true, true, "", "", true, header_back_color);
	}
}
