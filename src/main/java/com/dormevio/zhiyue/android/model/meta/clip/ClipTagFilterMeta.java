package com.dormevio.zhiyue.android.model.meta.clip;

import java.io.Serializable;
import java.util.List;

/**
 * A tag to file an article under when posting to a column; a group of tags has children.
 */
public class ClipTagFilterMeta implements Serializable {

	private String tagId;
	private String name;
	private boolean hot;
	private List<ClipTagFilterMeta> children;

	public String getTagId() {
		return tagId;
	}

	public String getName() {
		return name;
	}

	public boolean isHot() {
		return hot;
	}

	public List<ClipTagFilterMeta> getChildren() {
		return children;
	}
}
