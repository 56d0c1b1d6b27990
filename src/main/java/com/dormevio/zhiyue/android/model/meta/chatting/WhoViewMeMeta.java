package com.dormevio.zhiyue.android.model.meta.chatting;

import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import java.io.Serializable;
import java.util.List;

/**
 * Who looked at the user's profile: how many, how many since last read, and a page of them.
 */
public class WhoViewMeMeta implements Serializable {
	private int count;
	private int newCount;
	private List<Viewer> items;
	private String next;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getNewCount() {
		return newCount;
	}

	public void setNewCount(int newCount) {
		this.newCount = newCount;
	}

	public List<Viewer> getItems() {
		return items;
	}

	public void setItems(List<Viewer> items) {
		this.items = items;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}

	/**
	 * A viewer and when they viewed.
	 */
	public static class Viewer implements Serializable {
		private UserInfo user;
		private long time;

		public UserInfo getUser() {
			return user;
		}

		public void setUser(UserInfo user) {
			this.user = user;
		}

		public long getTime() {
			return time;
		}

		public void setTime(long time) {
			this.time = time;
		}
	}
}
