/*
 * Lists who viewed the current user's profile, asking the model for the records. Each row pairs
 * the viewer's name with a friendly form of the view time. A tap opens the viewer's profile, and
 * an empty answer shows its own message.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.model.meta.chatting.WhoViewMeMeta;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.view.activity.PlainListActivity;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;

import java.util.List;

/**
 * Who viewed the user's profile, each with when; a tap opens the viewer's profile.
 */
public class ProfileBrowseRecordsListActivity extends PlainListActivity<WhoViewMeMeta, WhoViewMeMeta.Viewer> {

	public static void startActivity(Activity activity) {
		activity.startActivity(new Intent(activity, ProfileBrowseRecordsListActivity.class));
	}

	@Override
	protected String title() {
		return "谁看过我";
	}

	@Override
	protected WhoViewMeMeta answer() throws Exception {
		return ZhiyueApplication.getApplication().getZhiyueModel().getWhoViewMeList("", 20);
	}

	@Override
	protected List<WhoViewMeMeta.Viewer> items(WhoViewMeMeta answer) {
		return answer.getItems();
	}

	@Override
	protected String row(WhoViewMeMeta.Viewer viewer) {
		// The time is multiplied by 1000 before it reaches DateUtils, e.g. 1500000000 becomes
		// 1500000000000. The long literal makes this a long multiplication, so it cannot overflow
		// int.
		return viewer.getUser().getName() + "  " + DateUtils.friendDate(viewer.getTime() * 1000L);
	}

	@Override
	protected void open(WhoViewMeMeta.Viewer viewer, int position) {
		UserInfo user = viewer.getUser();
		UserInfoActivityFactory.start(getActivity(), user.getUserId(), user.getAvatar(), user.getName(), false);
	}

	@Override
	protected String nothing() {
		return "还没有人看过你";
	}
}
