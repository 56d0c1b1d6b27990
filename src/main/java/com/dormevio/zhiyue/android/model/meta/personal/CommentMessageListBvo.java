package com.dormevio.zhiyue.android.model.meta.personal;

import java.util.List;

/**
 * A page of comments to the user.
 */
public class CommentMessageListBvo {
	private List<CommentMessage> items;

	public List<CommentMessage> getItems() {
		return items;
	}

	public void setItems(List<CommentMessage> items) {
		this.items = items;
	}
}
