/*
 * Fills PeopleListActivity's title and data hooks with the users who liked the user named by the
 * userId extra.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.userfollow.UserFollowMetaList;
import com.dormevio.zhiyue.android.view.activity.PeopleListActivity;

/**
 * The users who agreed (liked) a user (extra userId); a tap opens the profile.
 */
public class ProfileUserAgreeActivity extends PeopleListActivity {

	private static final String USER_ID = "userId";

	public static void start(Activity activity, String userId) {
		Intent intent = new Intent(activity, ProfileUserAgreeActivity.class);
		intent.putExtra(USER_ID, userId);
		activity.startActivity(intent);
	}

	@Override
	protected String title() {
		return "赞过的人";
	}

	@Override
	protected UserFollowMetaList answer() throws Exception {
		// This goes through the app model rather than the API singleton. It passes two empty
		// strings and 20 with the user id and returns the same list type as the follow screens.
		return ZhiyueApplication.getApplication().getZhiyueModel().userAgreeusers(getIntent().getStringExtra(USER_ID), "", "", 20);
	}
}
