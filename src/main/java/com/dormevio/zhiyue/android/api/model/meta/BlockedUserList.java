/*
 * Pairs one page of blocked users, held as VoUserMe objects, with a String marker for the next
 * page. Both read null until set.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the users the user has blocked.
 */
public class BlockedUserList implements Serializable {
	private List<VoUserMe> items;
	private String next;

	public List<VoUserMe> getItems() {
		return items;
	}

	public void setItems(List<VoUserMe> items) {
		this.items = items;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}
}
