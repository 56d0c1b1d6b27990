/*
 * Holds one tabloid article with its ids, title, head image, full article detail and vote. It is
 * Serializable and has getters only, no setters or constructor.
 */
package com.dormevio.zhiyue.android.view.activity.article.tabloid.bean;

import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;

import java.io.Serializable;

/**
 * An article of a tabloid issue. result 0 means found, 1 that it is gone.
 */
public class TabloidArticleBean implements Serializable {
	private int result;
	private long tabloidItemId;
	private long articleId;
	private String title;
	private String headImage;
	private VoArticleDetail article;
	private TabloidItemVote vote;

	public int getResult() {
		return result;
	}

	public long getTabloidItemId() {
		return tabloidItemId;
	}

	public long getArticleId() {
		return articleId;
	}

	public String getTitle() {
		return title;
	}

	public String getHeadImage() {
		return headImage;
	}

	public VoArticleDetail getArticle() {
		return article;
	}

	public TabloidItemVote getVote() {
		return vote;
	}
}
