package com.dormevio.zhiyue.android.model.meta.draft;

/**
 * A comment on an article (articleId, its item articleItemId), or a reply when commentId is set.
 * Comment drafts are sent without notifications.
 */
public abstract class CommentDraft extends Draft {

	/**
	 * commentType values: a comment on an article, or a review in a shop order.
	 */
	public static final String COMMENT_TYPE_ARTICLE = "article";
	public static final String COMMENT_TYPE_SHOP = "shop";

	String articleId;
	String articleItemId;
	String commentId;
	String commentType = COMMENT_TYPE_ARTICLE;

	CommentDraft() {
	}

	CommentDraft(long post_time, String articleId, String articleItemId, String commentId, String postText, int status, String commentType) {
		super(post_time, postText, status);
		this.articleId = articleId;
		this.articleItemId = articleItemId;
		this.commentId = commentId;
		this.commentType = commentType;
	}

	public String getArticleId() {
		return articleId;
	}

	public String getArticleItemId() {
		return articleItemId;
	}

	public String getCommentId() {
		return commentId;
	}

	public String getCommentType() {
		return commentType;
	}

	@Override
	public String name() {
		return "评论";
	}
}
