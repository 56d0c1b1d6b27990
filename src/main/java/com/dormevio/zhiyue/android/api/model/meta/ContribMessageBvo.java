/*
 * Plain bean for one contribution message: its id, title, body text, the id of the item it
 * concerns and a creation time, each with a getter and setter.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

/**
 * A message about one of the user's contributions.
 */
public class ContribMessageBvo implements Serializable {
	private String id;
	private String title;
	private String text;
	/**
	 * itemId is the only link from the message to an item, and it stays null if the reply omits
	 * it.
	 */
	private String itemId;
	/**
	 * A long that stays 0 when not set.
	 */
	private long createTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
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
