package com.dormevio.zhiyue.android.view.activity.article.topic.bean;

import com.dormevio.zhiyue.android.api.model.meta.ClipInfo;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;

import java.util.List;

/**
 * The top of the topic column: its headlines, the hot topics (recommendSubs) and the topics to
 * follow (recommendSubs2).
 */
public class TopicTopBean {
	private ClipInfo clip;
	private List<MixFeedItemBvo> headlines;
	private List<TopicListBean> recommendSubs;
	private List<TopicListBean> recommendSubs2;

	public ClipInfo getClip() {
		return clip;
	}

	public List<MixFeedItemBvo> getHeadlines() {
		return headlines;
	}

	public List<TopicListBean> getRecommendSubs() {
		return recommendSubs;
	}

	public List<TopicListBean> getRecommendSubs2() {
		return recommendSubs2;
	}
}
