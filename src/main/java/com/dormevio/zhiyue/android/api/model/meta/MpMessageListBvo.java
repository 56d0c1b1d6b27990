/*
 * One page of service account messages and the text cursor for the following page; both stay null
 * until set.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;
import java.util.List;

/**
 * A page of service account messages.
 */
public class MpMessageListBvo implements Serializable {
	private List<MpMessageBvo> items;
	private String next;

	public List<MpMessageBvo> getItems() {
		return items;
	}

	public void setItems(List<MpMessageBvo> items) {
		this.items = items;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}
}
