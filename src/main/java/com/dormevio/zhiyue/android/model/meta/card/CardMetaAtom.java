package com.dormevio.zhiyue.android.model.meta.card;

import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.clip.Clip;

import java.io.Serializable;

/**
 * One entry of a list: an article (atomId is its item id) of a column, or a feed item. pin above
 * 0 marks it pinned; pinType 0 keeps a pin in the list, other types show it on one line above.
 * subjectId is the topic the article belongs to.
 */
public class CardMetaAtom implements Serializable {

	private String atomId;
	private Article article;
	private Clip clip;
	private int pin;
	private int pinType;
	private String subjectId;
	private MixFeedItemBvo mixFeedItemBvo;

	public CardMetaAtom(String atomId, Article article, Clip clip, int pin) {
		this.atomId = atomId;
		this.article = article;
		this.clip = clip;
		this.pin = pin;
	}

	public String getAtomId() {
		return atomId;
	}

	public Article getArticle() {
		return article;
	}

	public void setArticle(Article article) {
		this.article = article;
	}

	public Clip getClip() {
		return clip;
	}

	public int getPinType() {
		return pinType;
	}

	public void setPinType(int pinType) {
		this.pinType = pinType;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public MixFeedItemBvo getMixFeedItemBvo() {
		return mixFeedItemBvo;
	}

	public void setMixFeedItemBvo(MixFeedItemBvo mixFeedItemBvo) {
		this.mixFeedItemBvo = mixFeedItemBvo;
	}

	public boolean isPin() {
		return pin > 0;
	}

	public String getArticleId() {
		return article == null ? null : article.getId();
	}

	public String getArticleTitle() {
		return article == null ? null : article.getTitle();
	}
}
