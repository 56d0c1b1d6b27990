/*
 * Holds the text of a comment the user wrote with the id and title of its article, each with a
 * plain getter and setter and no checks.
 */
package com.dormevio.zhiyue.android.model.meta.personal;

/**
 * A comment the user wrote, with its article.
 */
public class MyCommentBvo {
	private String text;
	private String articleId;
	private String articleTitle;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getArticleTitle() {
		return articleTitle;
	}

	public void setArticleTitle(String articleTitle) {
		this.articleTitle = articleTitle;
	}
}
