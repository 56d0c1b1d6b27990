/*
 * Holds a list of topics with a setter; SubjectSearchActivity reads it and treats a null list as
 * empty.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic.bean;

import java.util.List;

/**
 * A page of topics.
 */
public class TopicListBeans {
	private List<TopicListBean> items;

	public List<TopicListBean> getItems() {
		return items;
	}

	public void setItems(List<TopicListBean> items) {
		this.items = items;
	}
}
