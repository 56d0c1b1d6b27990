package com.dormevio.zhiyue.android.model.meta.serviceAccount;

/**
 * An id with its display name, e.g. a category.
 */
public class IdNameMeta {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
