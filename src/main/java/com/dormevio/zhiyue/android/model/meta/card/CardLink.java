package com.dormevio.zhiyue.android.model.meta.card;

import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The entries of a list (of a column, clipId), page by page; next is where the next page starts,
 * "-1" or none when there is no more. Headline entries can be split off to show above the list;
 * subject holds the topics shown with it.
 */
public class CardLink implements Serializable {

	private String clipId;
	private String sort;
	private String next;
	private List<TopicListBean> subject;

	private final List<CardMetaAtom> atoms = new ArrayList<CardMetaAtom>();
	private final List<CardMetaAtom> headLines = new ArrayList<CardMetaAtom>();

	public CardLink(String clipId) {
		this.clipId = clipId;
	}

	/**
	 * The show type of a list: its template, or the default when the template is not set.
	 */
	public static int getType(int template, int defaultShowType) {
		return template > 0 ? template : defaultShowType;
	}

	/**
	 * Appends a page of entries.
	 */
	public void addAtoms(List<CardMetaAtom> page, String next) {
		if (page != null)
			atoms.addAll(page);
		this.next = next;
	}


	public String getClipId() {
		return clipId;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getNext() {
		return next;
	}

	public List<TopicListBean> getSubject() {
		return subject;
	}

	public void setSubject(List<TopicListBean> subject) {
		this.subject = subject;
	}

	public boolean noMore() {
		return next == null || next.length() == 0 || "-1".equals(next);
	}

	/**
	 * Entries in the list.
	 */
	public int size() {
		return atoms.size();
	}

	/**
	 * Entries in the list and headlines split off it.
	 */
	public int atomSize() {
		return atoms.size() + headLines.size();
	}

	public CardMetaAtom getAtom(int index) {
		return atoms.get(index);
	}

	public List<CardMetaAtom> getHeadLines() {
		return headLines;
	}

	/**
	 * Moves the headline entries of the list to the headlines, or copies them when remove is
	 * false.
	 */
	public void splitHeadline(boolean remove) {
		for (Iterator<CardMetaAtom> it = atoms.iterator(); it.hasNext(); ) {
			CardMetaAtom atom = it.next();
			MixFeedItemBvo item = atom.getMixFeedItemBvo();
			if (item != null && item.isType(MixFeedItemBvo.MIX_FEED_ITEM_TYPE_HEADLINE)) {
				if (!headLines.contains(atom))
					headLines.add(atom);
				if (remove)
					it.remove();
			}
		}
	}

	public void removeAtom(String atomId) {
		for (Iterator<CardMetaAtom> it = atoms.iterator(); it.hasNext(); ) {
			if (atomId.equals(it.next().getAtomId()))
				it.remove();
		}
	}

	public void removeAtom(MixFeedItemBvo item) {
		for (Iterator<CardMetaAtom> it = atoms.iterator(); it.hasNext(); ) {
			if (it.next().getMixFeedItemBvo() == item)
				it.remove();
		}
	}
}
