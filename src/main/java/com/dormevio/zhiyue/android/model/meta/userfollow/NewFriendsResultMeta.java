package com.dormevio.zhiyue.android.model.meta.userfollow;

import java.util.List;

/**
 * The new friends, and the time the list was last viewed.
 */
public class NewFriendsResultMeta {
	private List<NewFriendsMeta> users;
	private long viewNewFriendTime;

	public List<NewFriendsMeta> getUsers() {
		return users;
	}

	public long getViewNewFriendTime() {
		return viewNewFriendTime;
	}
}
