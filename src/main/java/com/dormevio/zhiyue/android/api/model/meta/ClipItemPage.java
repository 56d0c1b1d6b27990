/*
 * Wraps one page of a column's articles as VoArticleDetail items, together with the next-page
 * marker and an int total. It also nests the ClipType enum with the values NORMAL, HOT and SEARCH.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;
import java.util.List;

/**
 * A page of a column's articles; next "-1" means no further page.
 */
public class ClipItemPage implements Serializable {
	private List<VoArticleDetail> items;
	private String next;
	private int total;

	public List<VoArticleDetail> getItems() {
		return items;
	}

	public void setItems(List<VoArticleDetail> items) {
		this.items = items;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public enum ClipType {
		NORMAL, HOT, SEARCH
	}
}
