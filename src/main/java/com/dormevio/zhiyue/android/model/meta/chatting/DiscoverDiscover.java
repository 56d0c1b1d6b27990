/*
 * Wraps one list of discover entries, which stays null until set. The setter stores the list it is
 * given.
 */
package com.dormevio.zhiyue.android.model.meta.chatting;

import java.io.Serializable;
import java.util.List;

/**
 * The entries of the discover page.
 */
public class DiscoverDiscover implements Serializable {
	private List<DiscoverType> items;

	public List<DiscoverType> getItems() {
		return items;
	}

	public void setItems(List<DiscoverType> items) {
		this.items = items;
	}
}
