/*
 * Plain bean for one article image: its id, pixel width and height, a description and the links
 * placed on it, each with a getter and setter.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;
import java.util.List;

/**
 * An image of an article, its size in px and the links placed on it.
 */
public class ImageInfo implements Serializable {
	private String imageId;
	/**
	 * width and height are 0 when the reply omits them, so a ratio such as height / width must
	 * check for 0 first; 640 by 480 gives 0.75.
	 */
	private int width;
	private int height;
	private String desc;
	/**
	 * links stays null, not empty, when absent.
	 */
	private List<ArticleLink> links;

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public List<ArticleLink> getLinks() {
		return links;
	}

	public void setLinks(List<ArticleLink> links) {
		this.links = links;
	}
}
