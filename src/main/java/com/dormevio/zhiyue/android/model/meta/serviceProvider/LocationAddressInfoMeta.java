package com.dormevio.zhiyue.android.model.meta.serviceProvider;

/**
 * A picked location; where is its address text.
 */
public class LocationAddressInfoMeta {
	private String where;

	public String getWhere() {
		return where;
	}

	public void setWhere(String where) {
		this.where = where;
	}
}
