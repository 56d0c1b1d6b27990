package com.dormevio.zhiyue.android.model.meta;

import java.io.Serializable;

/**
 * A feed entry of a user's dynamic: count posts of the people the user follows, the latest by
 * name (with avatar).
 */
public class UserDynamic implements Serializable {
	private String name;
	private String avatar;
	private int count;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
