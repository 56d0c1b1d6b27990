/*
 * Plain bean for one cover: its own id, the image id to load, a title, the item id of the linked
 * article and a creation time, each with a getter and setter.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

/**
 * A cover picture of the app with the article it leads to.
 */
public class CoverBvo implements Serializable {
	private String id;
	/**
	 * imageId names the picture and differs from id, which names the cover record itself.
	 */
	private String imageId;
	private String title;
	private String itemId;
	/**
	 * 0 when not set.
	 */
	private long createTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
