package com.dormevio.zhiyue.android.model.meta.serviceProvider;

/**
 * A service product reply; code 0 is success.
 */
public class ProductRespMeta {
	private int code;
	private ProductMeta data;

	public int getCode() {
		return code;
	}

	public ProductMeta getData() {
		return data;
	}
}
