/*
 * Plain bean for one shown entry: title, description, image id, the item it opens and a content
 * md5, each with a getter and setter and no logic.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

/**
 * What a headline or dialog entry shows; md5 identifies its content.
 */
public class ShowBvo implements Serializable {
	private String title;
	private String desc;
	private String imageId;
	private String itemId;
	/**
	 * The class defines no equals, so compare the md5 strings rather than the objects.
	 */
	private String md5;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}
}
