package com.dormevio.zhiyue.android.view.activity.article.topic.bean;

import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;

import java.util.List;

/**
 * The head of a topic's page: the topic (null when it has no posts), follow 1 when the user
 * follows it, and a page of its posts; next is passed back to get the page after it, "-1" at the
 * end.
 */
public class TopicListHeadMainBean {
	private TopicListBean subject;
	private int follow;
	private List<MixFeedItemBvo> items;
	private String next;

	public TopicListBean getSubject() {
		return subject;
	}

	public void setSubject(TopicListBean subject) {
		this.subject = subject;
	}

	public int getFollow() {
		return follow;
	}

	public void setFollow(int follow) {
		this.follow = follow;
	}

	public List<MixFeedItemBvo> getItems() {
		return items;
	}

	public void setItems(List<MixFeedItemBvo> items) {
		this.items = items;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}
}
