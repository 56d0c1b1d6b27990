package com.dormevio.zhiyue.android.view.activity.main.card;

import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;

/**
 * A list's data that may be missing yet: no data counts as an empty list without headlines.
 */
public class CardLinkWrapper {

	private CardLink cardLink;

	public CardLinkWrapper(CardLink cardLink) {
		this.cardLink = cardLink;
	}

	public CardLink getCardLink() {
		return cardLink;
	}

	public void setCardLink(CardLink cardLink) {
		this.cardLink = cardLink;
	}

	public boolean hasHeadLine() {
		return cardLink != null && cardLink.getHeadLines().size() > 0;
	}

	public int getListAtomCount() {
		return cardLink == null ? 0 : cardLink.size();
	}

	public CardMetaAtom getListAtom(int index) {
		return cardLink == null ? null : cardLink.getAtom(index);
	}
}
