package com.dormevio.zhiyue.android.view.activity.article.tabloid.bean;

import java.io.Serializable;

/**
 * A tabloid entry of a feed: the paper's name and its latest issue (tabloidId, issue date, title).
 */
public class TabloidFeedBvo implements Serializable {
	private long tabloidId;
	private String name;
	private String title;
	private String issue;

	public long getTabloidId() {
		return tabloidId;
	}

	public void setTabloidId(long tabloidId) {
		this.tabloidId = tabloidId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIssue() {
		return issue;
	}

	public void setIssue(String issue) {
		this.issue = issue;
	}
}
