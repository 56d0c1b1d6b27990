/*
 * Wraps the category-list reply: a status code and the decoded ServiceCategoryMeta entries,
 * readable only through getters.
 */
package com.dormevio.zhiyue.android.model.meta.serviceProvider;

import java.util.List;

/**
 * The service categories; code 0 is success.
 */
public class ServiceCategoryMetas {
	private int code;
	private List<ServiceCategoryMeta> data;

	public int getCode() {
		return code;
	}

	public List<ServiceCategoryMeta> getData() {
		return data;
	}
}
