package com.dormevio.zhiyue.android.view.activity.article.topic.bean;

import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;

import java.io.Serializable;

/**
 * A topic (subject): actionCount people took part in it with dynamicCount posts. articleBvo is
 * its featured article, sort the order its posts are listed in ("hot" or by time).
 */
public class TopicListBean implements Serializable {
	private String subjectId;
	private String clipId;
	private String title;
	private String imageId;
	private int actionCount;
	private int dynamicCount;
	private int mustHaveImage;
	private String sort;
	private ArticleBvo articleBvo;

	public String getSubjectId() {
		return subjectId;
	}

	public String getClipId() {
		return clipId;
	}

	public void setClipId(String clipId) {
		this.clipId = clipId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageId() {
		return imageId;
	}

	public int getActionCount() {
		return actionCount;
	}

	public int getDynamicCount() {
		return dynamicCount;
	}

	public int getMustHaveImage() {
		return mustHaveImage;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public ArticleBvo getArticleBvo() {
		return articleBvo;
	}
}
