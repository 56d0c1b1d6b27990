package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.article.ArticleCreatorInfo;

/**
 * An article with the first page of its comments, and the contact its writer left with it (none
 * when it carries none).
 */
public class VoArticleDetail extends ArticleBvo {
	private CommentBvos cmts;
	private ArticleCreatorInfo contact;

	public CommentBvos getCmts() {
		return cmts;
	}

	public void setCmts(CommentBvos cmts) {
		this.cmts = cmts;
	}

	public ArticleCreatorInfo getContact() {
		return contact;
	}

	public void setContact(ArticleCreatorInfo contact) {
		this.contact = contact;
	}
}
