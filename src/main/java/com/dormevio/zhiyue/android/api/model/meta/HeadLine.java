package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

/**
 * One headline of the carousel: an article, or a feed item that carries its own link.
 */
public class HeadLine implements Serializable {
	private VoArticleDetail article;
	private MixFeedItemBvo mixFeedItemBvo;

	public VoArticleDetail getArticle() {
		return article;
	}

	public void setArticle(VoArticleDetail article) {
		this.article = article;
	}

	public MixFeedItemBvo getMixFeedItemBvo() {
		return mixFeedItemBvo;
	}

	public void setMixFeedItemBvo(MixFeedItemBvo mixFeedItemBvo) {
		this.mixFeedItemBvo = mixFeedItemBvo;
	}
}
