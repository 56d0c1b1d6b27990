/*
 * Adds a share flag to a comment draft, and hands the rest of its data to CommentDraft.
 */
package com.dormevio.zhiyue.android.model.meta.draft;

/**
 * A text comment; share tells whether it is also shared.
 */
public class TextCommentDraft extends CommentDraft {

	boolean share;

	TextCommentDraft() {
	}

	public TextCommentDraft(long post_time, String articleId, String articleItemId, String commentId, String postText, boolean share, int status) {
		// The shorter constructor fills the comment type with COMMENT_TYPE_ARTICLE and forwards to
		// the full one.
		this(post_time, articleId, articleItemId, commentId, postText, share, status, COMMENT_TYPE_ARTICLE);
	}

	public TextCommentDraft(long post_time, String articleId, String articleItemId, String commentId, String postText, boolean share, int status, String commentType) {
		super(post_time, articleId, articleItemId, commentId, postText, status, commentType);
		this.share = share;
	}

	public boolean isShare() {
		return share;
	}
}
