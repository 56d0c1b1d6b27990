/*
 * One page of ContribMessageBvo entries plus the cursor for the following page; both fields are
 * null until set.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;
import java.util.List;

/**
 * A page of contribution messages.
 */
public class ContribMessageListBvo implements Serializable {
	private List<ContribMessageBvo> items;
	/**
	 * The cursor is kept as text.
	 */
	private String next;

	public List<ContribMessageBvo> getItems() {
		return items;
	}

	public void setItems(List<ContribMessageBvo> items) {
		this.items = items;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}
}
