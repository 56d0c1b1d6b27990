/*
 * Wraps one private SharedPreferences file behind typed getters and setters. Every write goes
 * through apply(), so it is visible in memory at once and reaches disk in the background. String
 * getters return null for a missing key, while numeric and boolean getters fall back to the
 * default each states. Keys ending in an underscore are prefixes: a user id is appended, and for
 * notices a further "_" and a name.
 */
package com.dormevio.zhiyue.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings: one preferences file per app id. Per-user values keep the user id in the
 * key, so each account on the device has its own.
 */
public class UserSettings {
	/**
	 * The app id is appended to this name, so app id "12" uses the file zhiyue_settings_12.
	 */
	static final String PREFS_NAME = "zhiyue_settings_";

	/**
	 * Fixed keys, shared by every account that uses this file.
	 */
	static final String KEY_USER_ID = "user_id";
	static final String KEY_USER_TOKEN = "user_token";
	static final String KEY_USER_SALT = "user_salt";
	static final String KEY_USER_APP_KEY = "user_app_key";
	static final String KEY_USER_PHONE = "user_phone";
	static final String KEY_USER_AVATAR = "user_avatar";
	static final String KEY_USER_INFO = "user_info";
	/**
	 * A prefix key: the user id follows it, so user 7's contact JSON is stored under
	 * user_contact_7.
	 */
	static final String KEY_USER_CONTACT = "user_contact_";
	static final String KEY_VIP = "vip";
	static final String KEY_VIP_BANED = "vip_baned";
	static final String KEY_DEVICE_ID = "device_id";
	// the host query (dm) URL the startup response hands out; the network layer reads it
	static final String KEY_HOST_QUERY_URL = "host_query_url";
	// the server address the host query answered; the network layer reads it
	static final String KEY_SERVER_HOST = "server_host";
	/**
	 * Build params and app resources are only read and removed in this class; nothing here writes
	 * them.
	 */
	static final String KEY_BUILD_PARAM = "build_param_";
	static final String KEY_APP_RES = "app_res_";
	static final String KEY_NOTICE = "notice_";
	static final String KEY_FUNCTION_NOTICE = "function_notice_";
	static final String KEY_SELECTED_REGION = "selected_region";
	static final String KEY_SPLASH_NAME = "splash_name";
	static final String KEY_SPLASH_WIDTH = "splash_width";
	static final String KEY_SPLASH_HEIGHT = "splash_height";
	static final String KEY_SPLASH_TIME = "splash_time";
	static final String KEY_LINK_URL_COPY = "link_url_copy";
	static final String KEY_POST_TOPIC_SHARE_TYPE = "post_topic_share_type_";
	static final String KEY_TOPIC_SHOW_TIME = "topic_show_time_";
	static final String KEY_TOPIC_PERIOD = "topic_period";
	static final String KEY_SQUARE_AD_ID = "square_ad_id";
	static final String KEY_VIP_CENTER_LOAD_TIME = "vip_center_load_time_";
	/**
	 * Push registration ids and their commit times are only written in this class; it has no
	 * getters for them.
	 */
	static final String KEY_LAST_BAIDU_CID = "last_baidu_cid";
	static final String KEY_LAST_BAIDU_CID_TIME = "last_baidu_cid_time";
	static final String KEY_LAST_HUAWEI_CID = "last_huawei_cid";
	static final String KEY_LAST_HUAWEI_CID_TIME = "last_huawei_cid_time";
	static final String KEY_LAST_UMENG_TOKEN = "last_umeng_token";
	static final String KEY_LAST_UMENG_TOKEN_TIME = "last_umeng_token_time";

	/**
	 * Every accessor reads or writes this one file.
	 */
	final SharedPreferences prefs;

	public UserSettings(Context context, String appId) {
		prefs = context.getSharedPreferences(PREFS_NAME + appId, Context.MODE_PRIVATE);
	}

	private String getString(String key) {
		// Returns null when the key was never set or has been removed.
		return prefs.getString(key, null);
	}

	private void setString(String key, String value) {
		// apply() updates memory at once and writes to disk in the background, so a getter called
		// next already sees the new value.
		prefs.edit().putString(key, value).apply();
	}

	private void remove(String key) {
		// After removal, getString returns null again, the same as for a key never set.
		prefs.edit().remove(key).apply();
	}

	/**
	 * Takes any key, so callers can store values not listed above; the push commit-time setters
	 * below also go through setLong.
	 */
	public long getLong(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}

	public void setLong(String key, long value) {
		prefs.edit().putLong(key, value).apply();
	}

	public String getUserId() {
		return getString(KEY_USER_ID);
	}

	/**
	 * Passing null removes the key, since SharedPreferences treats putting a null string as a
	 * removal.
	 */
	public void setUserId(String userId) {
		setString(KEY_USER_ID, userId);
	}

	public String getUserToken() {
		return getString(KEY_USER_TOKEN);
	}

	public void setUserToken(String token) {
		setString(KEY_USER_TOKEN, token);
	}

	public String getUserSalt() {
		return getString(KEY_USER_SALT);
	}

	public void setUserSalt(String salt) {
		setString(KEY_USER_SALT, salt);
	}

	public String getUserAppKey() {
		return getString(KEY_USER_APP_KEY);
	}

	public void setUserAppKey(String appKey) {
		setString(KEY_USER_APP_KEY, appKey);
	}

	public String getUserPhone() {
		return getString(KEY_USER_PHONE);
	}

	public void setUserPhone(String phone) {
		setString(KEY_USER_PHONE, phone);
	}

	public void setUserAvatar(String avatar) {
		setString(KEY_USER_AVATAR, avatar);
	}

	public String getUserInfo() {
		return getString(KEY_USER_INFO);
	}

	public void removeUserInfo() {
		remove(KEY_USER_INFO);
	}

	/**
	 * Keyed by the given user id, not by the stored one, so any account's contacts are reached by
	 * passing its id.
	 */
	public String getUserContact(String userId) {
		return getString(KEY_USER_CONTACT + userId);
	}

	public void setUserContact(String json, String userId) {
		setString(KEY_USER_CONTACT + userId, json);
	}

	public boolean isVip() {
		// An unset flag means not a VIP.
		return prefs.getBoolean(KEY_VIP, false);
	}

	public void setVip(boolean vip) {
		prefs.edit().putBoolean(KEY_VIP, vip).apply();
	}

	public boolean isVipBaned() {
		return prefs.getBoolean(KEY_VIP_BANED, false);
	}

	public void setVipBaned(boolean baned) {
		prefs.edit().putBoolean(KEY_VIP_BANED, baned).apply();
	}

	/**
	 * Unlike the other string getters, the caller chooses what is returned when no device id is
	 * stored.
	 */
	public String getDeviceId(String defValue) {
		return prefs.getString(KEY_DEVICE_ID, defValue);
	}

	public void setDeviceId(String deviceId) {
		setString(KEY_DEVICE_ID, deviceId);
	}

	public String getHostQueryUrl() {
		return getString(KEY_HOST_QUERY_URL);
	}

	public void setHostQueryUrl(String url) {
		setString(KEY_HOST_QUERY_URL, url);
	}

	public String getServerHost() {
		return getString(KEY_SERVER_HOST);
	}

	public void setServerHost(String host) {
		setString(KEY_SERVER_HOST, host);
	}

	public String getBuildParam(String userId) {
		return getString(KEY_BUILD_PARAM + userId);
	}

	public void removeBuildParam(String userId) {
		remove(KEY_BUILD_PARAM + userId);
	}

	public String getAppRes(String userId) {
		return getString(KEY_APP_RES + userId);
	}

	public void removeAppRes(String userId) {
		remove(KEY_APP_RES + userId);
	}

	/**
	 * A notice switch the user never touched is on.
	 */
	public boolean getBoolNoticeSetting(String userId, String name) {
		return getBoolNoticeSetting(userId, name, true);
	}

	public boolean getBoolNoticeSetting(String userId, String name, boolean defValue) {
		// The key is notice_ + userId + "_" + name; for user 7 and the name sound that gives
		// notice_7_sound.
		return prefs.getBoolean(KEY_NOTICE + userId + "_" + name, defValue);
	}

	public void setNoticeSetting(String userId, String name, boolean value) {
		prefs.edit().putBoolean(KEY_NOTICE + userId + "_" + name, value).apply();
	}

	/**
	 * Function notices default to off, unlike the notice switches above.
	 */
	public boolean getFunctionNotice(String userId, String name) {
		return prefs.getBoolean(KEY_FUNCTION_NOTICE + userId + "_" + name, false);
	}

	public void setFunctionNotice(String userId, String name, boolean value) {
		prefs.edit().putBoolean(KEY_FUNCTION_NOTICE + userId + "_" + name, value).apply();
	}

	public String getSelectedRegion() {
		return getString(KEY_SELECTED_REGION);
	}

	public void setSelectedRegion(String json) {
		setString(KEY_SELECTED_REGION, json);
	}

	public String getStoredSplashName() {
		return getString(KEY_SPLASH_NAME);
	}

	/**
	 * The splash width, height and time read 0 until setSplashStoreInfo has run.
	 */
	public int getStoredSplashWidth() {
		return prefs.getInt(KEY_SPLASH_WIDTH, 0);
	}

	public int getStoredSplashHeight() {
		return prefs.getInt(KEY_SPLASH_HEIGHT, 0);
	}

	public int getStoredSplashTime() {
		return prefs.getInt(KEY_SPLASH_TIME, 0);
	}

	public void setSplashStoreInfo(String name, int width, int height, int time) {
		// All four splash values go through one editor and one apply, so they are stored together.
		prefs.edit().putString(KEY_SPLASH_NAME, name).putInt(KEY_SPLASH_WIDTH, width)
				.putInt(KEY_SPLASH_HEIGHT, height).putInt(KEY_SPLASH_TIME, time).apply();
	}

	public String getLinkUrlCopy() {
		return getString(KEY_LINK_URL_COPY);
	}

	public void setLinkUrlCopy(String url) {
		setString(KEY_LINK_URL_COPY, url);
	}

	/**
	 * Until the user picks one, a post is shared nowhere (4).
	 */
	public int getPostTopicShareType(String userId) {
		return prefs.getInt(KEY_POST_TOPIC_SHARE_TYPE + userId, 4);
	}

	public void setPostTopicShareType(String userId, int shareType) {
		prefs.edit().putInt(KEY_POST_TOPIC_SHARE_TYPE + userId, shareType).apply();
	}

	/**
	 * A value of 0 means nothing has been recorded for that user yet.
	 */
	public long getTopicShowTime(String userId) {
		return prefs.getLong(KEY_TOPIC_SHOW_TIME + userId, 0);
	}

	public void setTopicShowTime(String userId, long time) {
		prefs.edit().putLong(KEY_TOPIC_SHOW_TIME + userId, time).apply();
	}

	public String getTopicPeriod() {
		return getString(KEY_TOPIC_PERIOD);
	}

	public void setTopicPeriod(String period) {
		setString(KEY_TOPIC_PERIOD, period);
	}

	public String getSquareAdId() {
		return getString(KEY_SQUARE_AD_ID);
	}

	public void setSquareAdId(String id) {
		setString(KEY_SQUARE_AD_ID, id);
	}

	/**
	 * Also reads 0 for a user with no load time recorded.
	 */
	public long getLastVipCenterLoadUserTime(String userId) {
		return prefs.getLong(KEY_VIP_CENTER_LOAD_TIME + userId, 0);
	}

	public void setLastVipCenterLoadUserTime(String userId, long time) {
		prefs.edit().putLong(KEY_VIP_CENTER_LOAD_TIME + userId, time).apply();
	}

	public void setLastBaiduCid(String cid) {
		setString(KEY_LAST_BAIDU_CID, cid);
	}

	/**
	 * Goes through setLong, so the time is stored as a long under last_baidu_cid_time.
	 */
	public void setLastBaiduCidCommiteTime(long time) {
		setLong(KEY_LAST_BAIDU_CID_TIME, time);
	}

	public void setLastHuaWeiCid(String cid) {
		setString(KEY_LAST_HUAWEI_CID, cid);
	}

	public void setLastHuaWeiCidCommiteTime(long time) {
		setLong(KEY_LAST_HUAWEI_CID_TIME, time);
	}

	public void setLastUmengToken(String token) {
		setString(KEY_LAST_UMENG_TOKEN, token);
	}

	public void setLastUmengTokenCommiteTime(long time) {
		setLong(KEY_LAST_UMENG_TOKEN_TIME, time);
	}
}
