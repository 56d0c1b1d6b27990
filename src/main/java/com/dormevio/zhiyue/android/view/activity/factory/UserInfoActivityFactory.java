package com.dormevio.zhiyue.android.view.activity.factory;

import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.view.activity.vip.OtherUserInfoActivity;

/**
 * Builds and reads the intent extras for OtherUserInfoActivity, a user's profile.
 */
public class UserInfoActivityFactory {

	private static final String KEY_USER_ID = "user_id";
	private static final String KEY_USER_AVATAR = "user_avatar";
	private static final String KEY_USER_NAME = "user_name";
	private static final String KEY_SEND_AS_FINISH = "send_as_finish";

	public static String getUserId(Intent intent) {
		return intent.getStringExtra(KEY_USER_ID);
	}

	public static String getUserName(Intent intent) {
		return intent.getStringExtra(KEY_USER_NAME);
	}

	/**
	 * Whether the profile only closes, back to the chat it was opened from, when a message is to
	 * be sent.
	 */
	public static boolean getSendAsFinish(Intent intent) {
		return intent.getBooleanExtra(KEY_SEND_AS_FINISH, false);
	}

	public static void start(Context context, String userId, boolean sendAsFinish) {
		start(context, userId, null, null, sendAsFinish);
	}

	/**
	 * avatar and name show until the profile has loaded.
	 */
	public static void start(Context context, String userId, String avatar, String name, boolean sendAsFinish) {
		Intent intent = new Intent(context, OtherUserInfoActivity.class);
		intent.putExtra(KEY_USER_ID, userId);
		intent.putExtra(KEY_USER_AVATAR, avatar);
		intent.putExtra(KEY_USER_NAME, name);
		intent.putExtra(KEY_SEND_AS_FINISH, sendAsFinish);
		context.startActivity(intent);
	}
}
