package com.dormevio.zhiyue.android.model.meta.order;

import java.util.List;

/**
 * A page of products of a column.
 */
public class ProductClipMetas {
	private List<OrderProductMeta> items;

	public List<OrderProductMeta> getItems() {
		return items;
	}
}
