/*
 * Wraps a page of second-hand posts as article details; the list is read and replaced through
 * getItems and setItems.
 */
package com.dormevio.zhiyue.android.model.meta.second_hands;

import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;

import java.util.List;

/**
 * A page of second-hand posts.
 */
public class SecondHandsListItems {

	private List<VoArticleDetail> items;

	public List<VoArticleDetail> getItems() {
		return items;
	}

	public void setItems(List<VoArticleDetail> items) {
		this.items = items;
	}
}
