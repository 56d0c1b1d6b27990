package com.dormevio.zhiyue.android.model.meta.chatting;

import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import java.io.Serializable;
import java.util.List;

/**
 * Who looked at the user's profile: how many, and a page of them.
 */
public class WhoViewMeMeta implements Serializable {
	private int count;
	private List<Viewer> items;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<Viewer> getItems() {
		return items;
	}

	public void setItems(List<Viewer> items) {
		this.items = items;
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
