package com.dormevio.zhiyue.android.model.meta.chatting;

import java.io.Serializable;

/**
 * An entry of the discover page: a list of users (id; -9999 the people nearby) with its title,
 * how many it holds and how many are new. userType picks the kind of users it lists.
 */
public class DiscoverType implements Serializable {

	private int id;
	private String title;
	private int count;
	private int newCount;
	private String userType;

	DiscoverType() {
	}

	public DiscoverType(int id, String title, int count, int newCount) {
		this(id, title, count, newCount, null);
	}

	public DiscoverType(int id, String title, int count, int newCount, String userType) {
		this.id = id;
		this.title = title;
		this.count = count;
		this.newCount = newCount;
		this.userType = userType;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public int getCount() {
		return count;
	}

	public int getNewCount() {
		return newCount;
	}

	public String getUserType() {
		return userType;
	}
}
