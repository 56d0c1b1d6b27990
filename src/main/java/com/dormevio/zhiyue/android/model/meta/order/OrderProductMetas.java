package com.dormevio.zhiyue.android.model.meta.order;

import java.util.List;

/**
 * A page of shop products.
 */
public class OrderProductMetas {
	private List<OrderProductMeta> items;

	public List<OrderProductMeta> getItems() {
		return items;
	}
}
