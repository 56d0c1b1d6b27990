/*
 * Holds a recommended article's id, title, image id and an ArticleStatBvo with its agree, comment
 * and share counts. The stat object reads null until set, so check it before reading its counts.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

/**
 * An article recommended below another one.
 */
public class ArticleRecommend implements Serializable {
	private String id;
	private String title;
	private String imageId;
	private ArticleStatBvo stat;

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

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public ArticleStatBvo getStat() {
		return stat;
	}

	public void setStat(ArticleStatBvo stat) {
		this.stat = stat;
	}
}
