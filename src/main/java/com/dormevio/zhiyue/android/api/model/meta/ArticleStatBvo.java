/*
 * Keeps three int counters, agrees, comments and shares, each with a getter and setter. ArticleBvo
 * and ArticleRecommend each hold one, and any count that is never set reads 0.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

/**
 * Counts of an article.
 */
public class ArticleStatBvo implements Serializable {
	private int agrees;
	private int comments;
	private int shares;

	public int getAgrees() {
		return agrees;
	}

	public void setAgrees(int agrees) {
		this.agrees = agrees;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public int getShares() {
		return shares;
	}

	public void setShares(int shares) {
		this.shares = shares;
	}
}
