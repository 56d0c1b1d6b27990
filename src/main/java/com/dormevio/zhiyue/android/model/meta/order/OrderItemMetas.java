/*
 * Wraps a page of shops with list-style access.
 */
package com.dormevio.zhiyue.android.model.meta.order;

import java.util.List;

/**
 * A page of shops.
 */
public class OrderItemMetas {
	private List<OrderItemMeta> items;

	public int size() {
		// A null list counts as size 0.
		return items == null ? 0 : items.size();
	}

	public OrderItemMeta get(int index) {
		// Reads the list directly, so index must be below size().
		return items.get(index);
	}

	public List<OrderItemMeta> getItems() {
		return items;
	}
}
