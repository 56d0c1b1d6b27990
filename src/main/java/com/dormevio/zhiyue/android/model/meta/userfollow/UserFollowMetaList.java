/*
 * Holds one page of UserInfo entries; setItems stores the given list itself, replacing any earlier
 * one.
 */
package com.dormevio.zhiyue.android.model.meta.userfollow;

import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import java.util.List;

/**
 * A page of followed or following users.
 */
public class UserFollowMetaList {
	private List<UserInfo> items;

	public List<UserInfo> getItems() {
		return items;
	}

	public void setItems(List<UserInfo> items) {
		this.items = items;
	}
}
