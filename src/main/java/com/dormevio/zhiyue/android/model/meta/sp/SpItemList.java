/*
 * Holds one decoded page of SpItem entries.
 */
package com.dormevio.zhiyue.android.model.meta.sp;

import java.util.List;

/**
 * A page of service providers.
 */
public class SpItemList {
	private List<SpItem> items;

	/**
	 * Gives 0 when items was never set, so loops over size() need no null check.
	 */
	public int size() {
		return items == null ? 0 : items.size();
	}

	public List<SpItem> getItems() {
		return items;
	}
}
