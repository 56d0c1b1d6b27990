/*
 * Holds a feed entry's title and its articles, and builds a comma-joined id string from those
 * articles.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A feed entry of several articles.
 */
public class MultiArticleBvo implements Serializable {
	private String title;
	private List<VoArticleDetail> articles;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<VoArticleDetail> getArticles() {
		return articles;
	}

	public void setArticles(List<VoArticleDetail> articles) {
		this.articles = articles;
	}

	/**
	 * The article ids joined with ",".
	 */
	public String getMultiArticleIds() {
		List<String> ids = new ArrayList<String>();
		if (articles != null) {
			// Each entry must be non-null, since getId is called on it. Ids keep list order, so
			// articles with ids 7 and 9 give "7,9".
			for (VoArticleDetail a : articles)
				ids.add(a.getId());
		}
		// With no articles, whether null or empty, the list is empty and join returns an empty
		// string.
		return TextUtils.join(",", ids);
	}
}
