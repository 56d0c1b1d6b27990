package com.dormevio.zhiyue.android.view.activity;

import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.model.meta.userfollow.UserFollowMetaList;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;

import java.util.List;

/**
 * A list of people by name; a tap opens the person's profile. Its screens give the title and the
 * request.
 */
public abstract class PeopleListActivity extends PlainListActivity<UserFollowMetaList, UserInfo> {

	@Override
	protected List<UserInfo> items(UserFollowMetaList answer) {
		return answer.getItems();
	}

	@Override
	protected String row(UserInfo user) {
		return user.getName();
	}

	@Override
	protected void open(UserInfo user, int position) {
		UserInfoActivityFactory.start(getActivity(), user.getUserId(), user.getAvatar(), user.getName(), false);
	}
}
