package com.dormevio.zhiyue.android.view.activity.article.topic.bean;

import com.dormevio.zhiyue.android.api.model.meta.ClipInfo;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;

import java.util.List;

/**
 * A page of a topic column's feed; next and inform are passed back to get the page after it.
 */
public class TopicListMainBean {
	private ClipInfo clip;
	private List<MixFeedItemBvo> items;
	private String next;
	private String inform;

	public ClipInfo getClip() {
		return clip;
	}

	public List<MixFeedItemBvo> getItems() {
		return items;
	}

	public String getNext() {
		return next;
	}

	public String getInform() {
		return inform;
	}
}
