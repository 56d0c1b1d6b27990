package com.dormevio.zhiyue.android.model.meta.serviceProvider;

import java.util.List;

/**
 * A page of service products; code 0 is success.
 */
public class ProductMetas {
	private int code;
	private List<ProductMeta> data;
	private Page page;

	/**
	 * Paging of the list.
	 */
	public static class Page {
	}

	public int getCode() {
		return code;
	}

	public List<ProductMeta> getData() {
		return data;
	}

	public Page getPage() {
		return page;
	}
}
