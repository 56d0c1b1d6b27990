package com.dormevio.zhiyue.android.view.activity.article.tabloid.bean;

import java.util.List;

/**
 * A tabloid issue: issue is its date (yyyyMMdd), count the number of people taking part with the
 * avatars of some of them, nextId the issue before it or -1.
 */
public class TabloidBean {
	private String issue;
	private String title;
	private String headImage;
	private int count;
	private List<String> avatars;
	private List<TabloidItemArticleBean> items;
	private long nextId;

	public String getIssue() {
		return issue;
	}

	public String getTitle() {
		return title;
	}

	public String getHeadImage() {
		return headImage;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<String> getAvatars() {
		return avatars;
	}

	public List<TabloidItemArticleBean> getItems() {
		return items;
	}

	public long getNextId() {
		return nextId;
	}
}
