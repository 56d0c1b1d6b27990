/*
 * Pairs a category id with its display name; neither has a setter.
 */
package com.dormevio.zhiyue.android.model.meta.serviceProvider;

/**
 * A service category.
 */
public class ServiceCategoryMeta {
	private String category_id;
	private String name;

	public String getCategory_id() {
		return category_id;
	}

	public String getName() {
		return name;
	}
}
