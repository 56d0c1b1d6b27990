/*
 * Lists either a user's followers or the users they follow, chosen by the type extra. It fills
 * PeopleListActivity's title() and answer() hooks, which supply the screen's header and its list
 * data.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.meta.userfollow.UserFollowMetaList;
import com.dormevio.zhiyue.android.view.activity.PeopleListActivity;

/**
 * A user's followers (type "1") or the users they follow ("0"); a tap opens the profile.
 */
public class ProfileFollowActivity extends PeopleListActivity {

	private static final String USER_ID = "userId";
	private static final String TYPE = "type";

	public static void start(Activity activity, String userId, String type) {
		Intent intent = new Intent(activity, ProfileFollowActivity.class);
		intent.putExtra(USER_ID, userId);
		intent.putExtra(TYPE, type);
		activity.startActivity(intent);
	}

	private boolean followers() {
		// Only the exact string "1" means followers; any other value, including a missing extra,
		// gives the followed list.
		return "1".equals(getIntent().getStringExtra(TYPE));
	}

	@Override
	protected String title() {
		return followers() ? "粉丝" : "关注";
	}

	@Override
	protected UserFollowMetaList answer() throws Exception {
		// The list is always fetched remotely, and the 1 or 0 sent follows the same followers()
		// test that picks the title.
		return ZhiyueApi.getInstance().getUserFollowMetaList(getIntent().getStringExtra(USER_ID), "", "", followers() ? 1 : 0,
				ContentProviderTemplateMethod.ExcuteType.REMOTE);
	}
}
