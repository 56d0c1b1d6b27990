/*
 * Lists the people a user follows as the contacts screen. It loads them from the server for the
 * user id passed to start, and PeopleListActivity supplies the list itself.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.meta.userfollow.UserFollowMetaList;
import com.dormevio.zhiyue.android.view.activity.PeopleListActivity;

/**
 * The people a user follows (the contacts of the chat list); a tap opens the profile.
 */
public class MyFollowActivity extends PeopleListActivity {

	private static final String KEY_USER_ID = "userId";

	public static void start(Activity activity, String userId) {
		Intent intent = new Intent(activity, MyFollowActivity.class);
		intent.putExtra(KEY_USER_ID, userId);
		activity.startActivity(intent);
	}

	@Override
	protected String title() {
		return "通讯录";
	}

	@Override
	protected UserFollowMetaList answer() throws Exception {
		// The user id is the one start put into the intent. A screen started any other way passes
		// null here.
		return ZhiyueApi.getInstance().getUserFollowMetaList(getIntent().getStringExtra(KEY_USER_ID), "", "", 0,
				ContentProviderTemplateMethod.ExcuteType.REMOTE);
	}
}
