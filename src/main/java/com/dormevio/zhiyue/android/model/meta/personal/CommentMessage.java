package com.dormevio.zhiyue.android.model.meta.personal;

/**
 * A comment to reply to: its id and its article's id.
 */
public class CommentMessage {
	private long commentId;
	private long articleId;

	public long getCommentId() {
		return commentId;
	}

	public long getArticleId() {
		return articleId;
	}
}
