/*
 * Wraps one Tencent SDK instance for QQ login and for sharing to QQ and QZone, with one
 * SharedPreferences file per app key for a saved token. The constructor reloads a saved token
 * while it still has time left. login puts the new token into the SDK and into pending fields,
 * then fetches the user's QQ profile and reports the steps through LoginCallback. The pending
 * token is written to the preferences only when restoreQQToken runs; logout clears the SDK
 * session, the file and the pending token.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * The app's QQ session over the Tencent SDK: login (with the user's QQ profile), sharing to QQ and
 * QZone. A login's token is kept once the app's own login has taken it (restoreQQToken), so a
 * later start shares with it.
 */
public class QQSession {

	/**
	 * A login ends in onError or onCancel, or goes on with onBeginGetUserInfo followed by
	 * onEndGetUserInfo, onError or onCancel from the profile request.
	 */
	public interface LoginCallback {
		void onError(UiError uiError, String errorMessage);

		void onCancel();

		void onBeginGetUserInfo();

		void onEndGetUserInfo(String accessToken, String openId, long expiresIn, String jsonResponse);
	}

	private static final String SCOPE = "all";
	private static final String KEY_OPENID = "openid";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_EXPIRES_AT = "expires_at";

	private final Tencent tencent;
	private final SharedPreferences prefs;

	/**
	 * The token of the last completed QQ login, held until restoreQQToken saves it; a null
	 * loginToken means nothing is pending.
	 */
	private String loginOpenId;
	private String loginToken;
	private long loginExpiresAt;

	public QQSession(Context context, String qqKey) {
		tencent = Tencent.createInstance(qqKey, context.getApplicationContext());
		prefs = context.getSharedPreferences("qq_session_" + qqKey, Context.MODE_PRIVATE);
		// This is the remaining lifetime in seconds, derived from the saved expiry time in
		// milliseconds. For example, an expiry 10,000 ms from now gives 10. With nothing saved,
		// the default 0 makes the value negative, so no token is restored.
		long expiresIn = (prefs.getLong(KEY_EXPIRES_AT, 0) - System.currentTimeMillis()) / 1000;
		if (expiresIn > 0) {
			tencent.setOpenId(prefs.getString(KEY_OPENID, null));
			// The SDK takes the lifetime as a string of seconds, the same form login passes it in.
			tencent.setAccessToken(prefs.getString(KEY_TOKEN, null), String.valueOf(expiresIn));
		}
	}

	public void login(final Activity activity, final LoginCallback callback) {
		tencent.login(activity, SCOPE, new IUiListener() {
			@Override
			public void onComplete(Object response) {
				// optString and optLong give "" and 0 for missing keys instead of throwing.
				JSONObject json = (JSONObject) response;
				final String openId = json.optString("openid");
				final String token = json.optString("access_token");
				final long expiresIn = json.optLong("expires_in");
				tencent.setOpenId(openId);
				tencent.setAccessToken(token, String.valueOf(expiresIn));
				loginOpenId = openId;
				loginToken = token;
				// The expiry is kept as an absolute time so a later start can work out what is
				// left. For example, expires_in 3600 gives now plus 3,600,000 ms.
				loginExpiresAt = System.currentTimeMillis() + expiresIn * 1000;

				// The SDK session is already set above, so the profile request runs with the new
				// token.
				callback.onBeginGetUserInfo();
				new UserInfo(activity, tencent.getQQToken()).getUserInfo(new IUiListener() {
					@Override
					public void onComplete(Object info) {
						callback.onEndGetUserInfo(token, openId, expiresIn, info.toString());
					}

					@Override
					public void onError(UiError e) {
						callback.onError(e, e.errorMessage);
					}

					@Override
					public void onCancel() {
						callback.onCancel();
					}
				});
			}

			@Override
			public void onError(UiError e) {
				callback.onError(e, e.errorMessage);
			}

			@Override
			public void onCancel() {
				callback.onCancel();
			}
		});
	}

	/**
	 * Called once the app's login has succeeded: the token of the QQ login that led to it is kept.
	 */
	public void restoreQQToken(Context context) {
		// Nothing is saved unless a login has completed since the last save or logout.
		if (loginToken == null) {
			return;
		}
		prefs.edit().putString(KEY_OPENID, loginOpenId).putString(KEY_TOKEN, loginToken)
				.putLong(KEY_EXPIRES_AT, loginExpiresAt).apply();
		// Clearing the field makes a second call a no-op until the next login.
		loginToken = null;
	}

	public void logout(Context context) {
		tencent.logout(context);
		// Clearing the whole file also drops any saved token, so the next constructor starts
		// without one.
		prefs.edit().clear().apply();
		loginToken = null;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		tencent.shareToQQ(activity, params, listener);
	}

	public void shareToQQZone(Activity activity, Bundle params, IUiListener listener) {
		tencent.shareToQzone(activity, params, listener);
	}
}
