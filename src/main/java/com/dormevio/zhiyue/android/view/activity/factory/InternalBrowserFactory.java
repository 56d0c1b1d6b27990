/*
 * Builds the intent that opens InternalBrowser and reads each extra back, with its default when
 * the extra is absent. Every start overload and startForResult goes through buildIntent; they
 * differ only in which of its arguments they fix. The only transformation of the input is the
 * optional query string added to the url; everything else is copied into extras one to one.
 */
package com.dormevio.zhiyue.android.view.activity.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.InternalBrowser;

/**
 * Builds and reads the intent extras for InternalBrowser, the in-app web page screen.
 */
public class InternalBrowserFactory {

	/**
	 * Each key is shared by buildIntent and its matching reader, so renaming one side stops that
	 * value from reaching the browser.
	 */
	private static final String KEY_URL = "url";
	private static final String KEY_TITLE = "title";
	private static final String KEY_SCALE = "scale";
	private static final String KEY_ENABLE_COOKIE = "enable_cookie";
	private static final String KEY_AUTO_TITLE = "auto_title";
	private static final String KEY_COLUMN_ID = "column_id";
	private static final String KEY_NEED_TITLE = "key_need_title";

	public static String getInputUrl(Intent intent) {
		return intent.getStringExtra(KEY_URL);
	}

	public static String getInputTitle(Intent intent) {
		return intent.getStringExtra(KEY_TITLE);
	}

	public static boolean getInputScale(Intent intent) {
		// Zoom stays off when the extra is missing.
		return intent.getBooleanExtra(KEY_SCALE, false);
	}

	public static boolean getInputEnableCookie(Intent intent) {
		// Cookies default to enabled when the extra is absent.
		return intent.getBooleanExtra(KEY_ENABLE_COOKIE, true);
	}

	/**
	 * Whether the page's own title replaces the given one.
	 */
	public static boolean getInputAutoTitle(Intent intent) {
		return intent.getBooleanExtra(KEY_AUTO_TITLE, false);
	}

	public static boolean getNeedTitle(Intent intent) {
		// Defaults to true, and buildIntent always puts this extra, so false only comes from a
		// caller passing false.
		return intent.getBooleanExtra(KEY_NEED_TITLE, true);
	}

	public static String getInputIsColumn(Intent intent) {
		// Returns null when the column id given to buildIntent was blank, because buildIntent then
		// omits the extra.
		return intent.getStringExtra(KEY_COLUMN_ID);
	}

	/**
	 * queryString is appended to the url unless shareUrl holds; a blank column id is not put.
	 */
	public static Intent buildIntent(Context context, String title, String url, boolean scale,
			boolean enableCookie, boolean autoTitle, String queryString, String columnId, boolean needTitle,
			boolean shareUrl) {
		if (StringUtils.isNotBlank(queryString) && !shareUrl) {
			// The separator depends on whether the url already has a query: "a?x=1" with "y=2"
			// gives "a?x=1&y=2", while "a" with "y=2" gives "a?y=2".
			url += (url.contains("?") ? "&" : "?") + queryString;
		}
		Intent intent = new Intent(context, InternalBrowser.class);
		intent.putExtra(KEY_URL, url);
		intent.putExtra(KEY_TITLE, title);
		intent.putExtra(KEY_SCALE, scale);
		intent.putExtra(KEY_ENABLE_COOKIE, enableCookie);
		intent.putExtra(KEY_AUTO_TITLE, autoTitle);
		intent.putExtra(KEY_NEED_TITLE, needTitle);
		if (StringUtils.isNotBlank(columnId)) {
			intent.putExtra(KEY_COLUMN_ID, columnId);
		}
		return intent;
	}

	public static void start(Context context, String title, String url, boolean scale, boolean enableCookie,
			String queryString, String columnId, boolean needTitle, boolean shareUrl) {
		// This overload never uses the page title, since autoTitle is fixed to false.
		context.startActivity(buildIntent(context, title, url, scale, enableCookie, false, queryString, columnId,
				needTitle, shareUrl));
	}

	/**
	 * The url is used unchanged.
	 */
	public static void start(Context context, String title, String url, boolean scale, boolean enableCookie,
			String queryString, boolean needTitle) {
		start(context, title, url, scale, enableCookie, queryString, null, needTitle, true);
	}

	/**
	 * The header takes the page's title.
	 */
	public static void start(Context context, String url, boolean scale, boolean enableCookie) {
		// The title is empty, the page title is used, and there is no query string or column.
		context.startActivity(buildIntent(context, "", url, scale, enableCookie, true, null, null, true, true));
	}

	/**
	 * A blank title makes the header take the page's title.
	 */
	public static void start(Context context, String url, String title) {
		context.startActivity(buildIntent(context, title, url, false, true, StringUtils.isBlank(title), null, null,
				true, true));
	}

	public static void startForResult(Activity activity, String title, String url, int requestCode,
			boolean enableCookie) {
		// Uses the same title rule as start(context, url, title) with zoom off. The result comes
		// back to the activity under requestCode.
		activity.startActivityForResult(buildIntent(activity, title, url, false, enableCookie,
				StringUtils.isBlank(title), null, null, true, true), requestCode);
	}
}
