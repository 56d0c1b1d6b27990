package com.dormevio.zhiyue.android.view.activity.article.tabloid.bean;

/**
 * A past tabloid issue; issue is its date (yyyyMMdd).
 */
public class TabloidHistoryBean {
	private long tabloidId;
	private String issue;
	private String title;
	private String icon;

	public long getTabloidId() {
		return tabloidId;
	}

	public String getIssue() {
		return issue;
	}

	public String getTitle() {
		return title;
	}

	public String getIcon() {
		return icon;
	}
}
