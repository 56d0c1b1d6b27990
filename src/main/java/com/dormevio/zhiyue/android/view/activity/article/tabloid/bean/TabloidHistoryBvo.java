/*
 * Holds a list of past issues plus a next value, both exposed only through getters.
 */
package com.dormevio.zhiyue.android.view.activity.article.tabloid.bean;

import java.util.List;

/**
 * A page of past tabloid issues.
 */
public class TabloidHistoryBvo {
	private List<TabloidHistoryBean> items;
	private String next;

	public List<TabloidHistoryBean> getItems() {
		return items;
	}

	public String getNext() {
		return next;
	}
}
