package com.dormevio.zhiyue.android.model.meta.article;

import java.io.Serializable;

/**
 * What an article screen shows besides the content: enrollUrl is the page to sign up for an
 * event the article announces.
 */
public class ArticleMeta implements Serializable {

	private String enrollUrl;

	public String getEnrollUrl() {
		return enrollUrl;
	}

	public void setEnrollUrl(String enrollUrl) {
		this.enrollUrl = enrollUrl;
	}
}
