package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;

import java.io.Serializable;
import java.util.List;

/**
 * The portal feed as the app shows it: its entries, how many pinned ones lead it, and the next page
 * marker ("-1" when there is none).
 */
public class AppPortalItems implements Serializable {
	private List<CardMetaAtom> appPortalItems;
	private int pinCount;
	private String next;

	public List<CardMetaAtom> getAppPortalItems() {
		return appPortalItems;
	}

	public void setAppPortalItems(List<CardMetaAtom> appPortalItems) {
		this.appPortalItems = appPortalItems;
	}

	public int getPinCount() {
		return pinCount;
	}

	public void setPinCount(int pinCount) {
		this.pinCount = pinCount;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}
}
