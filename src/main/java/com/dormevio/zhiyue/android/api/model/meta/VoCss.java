package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

/**
 * Style sheet text for article pages.
 */
public class VoCss implements Serializable {
	private String article;

	public String getArticle() {
		return article;
	}

	public void setArticle(String article) {
		this.article = article;
	}
}
