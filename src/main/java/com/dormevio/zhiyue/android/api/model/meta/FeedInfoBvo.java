package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

/**
 * Where a feed entry sits, for the view statistics.
 */
public class FeedInfoBvo implements Serializable {
	private String feedId;
	private String position;

	public String getFeedId() {
		return feedId;
	}

	public void setFeedId(String feedId) {
		this.feedId = feedId;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}
}
