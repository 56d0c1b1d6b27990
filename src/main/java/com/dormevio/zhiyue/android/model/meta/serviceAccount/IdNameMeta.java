package com.dormevio.zhiyue.android.model.meta.serviceAccount;

/**
 * An id with its display name, e.g. a category.
 */
public class IdNameMeta {
	private String id;
	private String name;

	public IdNameMeta() {
	}

	public IdNameMeta(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
