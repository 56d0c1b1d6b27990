package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;
import java.util.Map;

/**
 * Where a feed entry leads: a link type, the id it opens and extra data.
 */
public class LinkBvo implements Serializable {
	String type;
	String id;
	Map<String, String> data;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Map<String, String> getData() {
		return data;
	}

	public void setData(Map<String, String> data) {
		this.data = data;
	}

	public String getLinkType() {
		return type;
	}

	public String getLinkId() {
		return id;
	}

	public Map<String, String> getLinkData() {
		return data;
	}
}
