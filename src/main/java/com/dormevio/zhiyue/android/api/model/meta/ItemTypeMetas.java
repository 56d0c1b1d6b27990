package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;
import java.util.List;

/**
 * A page of a user's activities.
 */
public class ItemTypeMetas implements Serializable {
	private List<MixFeedItemBvo> items;
	private String next;

	public List<MixFeedItemBvo> getItems() {
		return items;
	}

	public void setItems(List<MixFeedItemBvo> items) {
		this.items = items;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}

	/**
	 * How many activities this page holds.
	 */
	public int size() {
		return items == null ? 0 : items.size();
	}

	/**
	 * next as a number; 0 when there is none.
	 */
	public long getLongNext() {
		try {
			return Long.parseLong(next);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
