/*
 * Holds three int counters with plain accessors. Nothing keeps them non-negative or consistent
 * with one another.
 */
package com.dormevio.zhiyue.android.model.meta.article;

import java.io.Serializable;

/**
 * Counts of an article: agrees (likes), comments and shares.
 */
public class ArticleStat implements Serializable {

	/**
	 * Each count is 0 until set, so 0 can mean either none or not filled in.
	 */
	private int agrees;
	private int commentCount;
	private int shareCount;

	public int getAgrees() {
		return agrees;
	}

	public void setAgrees(int agrees) {
		this.agrees = agrees;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getShareCount() {
		return shareCount;
	}

	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}
}
