package com.dormevio.zhiyue.android.model.meta.personal;

import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import java.util.List;

/**
 * A page of messages to the user.
 */
public class Message2MeListBvo {
	private List<Message2Me> items;
	private String next;

	public List<Message2Me> getItems() {
		return items;
	}

	public void setItems(List<Message2Me> items) {
		this.items = items;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}

	/**
	 * A message: who, and what they did.
	 */
	public static class Message2Me {
		private UserInfo user;
		private String text;

		public UserInfo getUser() {
			return user;
		}

		public void setUser(UserInfo user) {
			this.user = user;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}
	}
}
