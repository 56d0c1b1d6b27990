package com.dormevio.zhiyue.android.model.meta.personal;

/**
 * A comment to reply to: its id and its article's id, who wrote it, its text and when, and its
 * article's title.
 */
public class CommentMessage {
	private long commentId;
	private long articleId;
	private String name;
	private String text;
	private long createTime;
	private String articleTitle;

	public long getCommentId() {
		return commentId;
	}

	public long getArticleId() {
		return articleId;
	}

	public String getName() {
		return name;
	}

	public String getText() {
		return text;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getArticleTitle() {
		return articleTitle;
	}
}
