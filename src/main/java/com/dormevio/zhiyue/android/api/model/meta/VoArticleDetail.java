package com.dormevio.zhiyue.android.api.model.meta;

/**
 * An article with the first page of its comments.
 */
public class VoArticleDetail extends ArticleBvo {
	private CommentBvos cmts;

	public CommentBvos getCmts() {
		return cmts;
	}

	public void setCmts(CommentBvos cmts) {
		this.cmts = cmts;
	}
}
