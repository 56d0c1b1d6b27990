package com.dormevio.zhiyue.android.model.meta.chatting;

import java.io.Serializable;
import java.util.List;

/**
 * A page of chat groups; next is where the next page starts.
 */
public class GroupMetas implements Serializable {

	private List<GroupMeta> items;
	private String next;

	public List<GroupMeta> getItems() {
		return items;
	}

	public String getNext() {
		return next;
	}
}
