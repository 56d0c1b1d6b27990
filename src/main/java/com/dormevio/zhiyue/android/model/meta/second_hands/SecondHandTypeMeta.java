/*
 * Forms a category tree: each node has an id, a name and a list of child nodes of the same type,
 * so sub-categories can nest to any depth.
 */
package com.dormevio.zhiyue.android.model.meta.second_hands;

import java.util.List;

/**
 * A category of second-hand goods, with its sub-categories.
 */
public class SecondHandTypeMeta {
	private String id;
	private String name;
	private List<SecondHandTypeMeta> subTypes;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<SecondHandTypeMeta> getSubTypes() {
		return subTypes;
	}

	public void setSubTypes(List<SecondHandTypeMeta> subTypes) {
		this.subTypes = subTypes;
	}
}
