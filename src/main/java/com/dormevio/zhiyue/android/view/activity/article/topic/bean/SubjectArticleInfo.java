package com.dormevio.zhiyue.android.view.activity.article.topic.bean;

import java.io.Serializable;

/**
 * The topic (subject) an article belongs to. mustHaveImage is not 0 when posts to it need a picture.
 */
public class SubjectArticleInfo implements Serializable {
	private String subjectId;
	private String clipId;
	private String title;
	private int mustHaveImage;

	public String getSubjectId() {
		return subjectId;
	}

	public String getClipId() {
		return clipId;
	}

	public String getTitle() {
		return title;
	}

	public int getMustHaveImage() {
		return mustHaveImage;
	}
}
