package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;
import java.util.List;

/**
 * A page of feed entries; next "-1" means no further page.
 */
public class MixFeedBvo implements Serializable {
	private List<MixFeedItemBvo> articles;
	private String next;

	public List<MixFeedItemBvo> getArticles() {
		return articles;
	}

	public void setArticles(List<MixFeedItemBvo> articles) {
		this.articles = articles;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}
}
