package com.dormevio.zhiyue.android.model.meta.personal;

import java.util.List;

/**
 * A page of messages to the user.
 */
public class Message2MeListBvo {
	private List<Message2Me> items;

	public List<Message2Me> getItems() {
		return items;
	}

	public void setItems(List<Message2Me> items) {
		this.items = items;
	}

	/**
	 * A message: who did what.
	 */
	public static class Message2Me {
		private String text;

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}
	}
}
