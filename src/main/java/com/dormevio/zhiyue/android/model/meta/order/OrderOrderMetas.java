/*
 * Wraps a page's order list; getItems returns the list as stored.
 */
package com.dormevio.zhiyue.android.model.meta.order;

import java.util.List;

/**
 * A page of orders.
 */
public class OrderOrderMetas {
	private List<OrderOrderMeta> items;

	public List<OrderOrderMeta> getItems() {
		return items;
	}
}
