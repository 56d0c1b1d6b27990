/*
 * Holds a feed entry's title and its topics, and builds a comma-joined string from the topics'
 * subject ids.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import android.text.TextUtils;

import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A feed entry of several topics.
 */
public class MultiSubjectBvo implements Serializable {
	private String title;
	private List<TopicListBean> subjects;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<TopicListBean> getSubjects() {
		return subjects;
	}

	public void setSubjects(List<TopicListBean> subjects) {
		this.subjects = subjects;
	}

	/**
	 * The topic ids joined with ",".
	 */
	public String getMultiSubjectIds() {
		List<String> ids = new ArrayList<String>();
		if (subjects != null) {
			// Each topic must be non-null, since getSubjectId is called on it. Order follows the
			// list, so subject ids 3, 5 and 8 give "3,5,8".
			for (TopicListBean s : subjects)
				ids.add(s.getSubjectId());
		}
		// A null or empty subjects list yields an empty string, not null.
		return TextUtils.join(",", ids);
	}
}
