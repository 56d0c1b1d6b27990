package com.dormevio.zhiyue.android.service;

import java.util.ArrayList;
import java.util.List;

/**
 * The pushes of one show type that are merged into one notification. Each push adds a meta with
 * its text and the notification id it was posted with.
 */
public class Notice {

	public enum ShowType {
		NEW_MESSAGE, COMMENT_REPLY, SYSTEM_MESSAGE, ARTICLE, ORDER
	}

	static class NoticeMeta {
		final String msg;
		final int noticeId;

		NoticeMeta(String msg, int noticeId) {
			this.msg = msg;
			this.noticeId = noticeId;
		}
	}

	final ShowType showType;
	final List<NoticeMeta> metas = new ArrayList<NoticeMeta>();

	public Notice(ShowType showType) {
		this.showType = showType;
	}

	public ShowType getShowType() {
		return showType;
	}

	void add(String msg, int noticeId) {
		metas.add(new NoticeMeta(msg, noticeId));
	}

	/**
	 * The id of the notification posted last, -1 when there is none.
	 */
	public int getLastNoticeId() {
		return metas.isEmpty() ? -1 : metas.get(metas.size() - 1).noticeId;
	}

	public int getNoticeMetaCount() {
		return metas.size();
	}

	/**
	 * The latest text; with more than one push it is prefixed by their count, e.g. "[3条] text".
	 */
	public String formatMessage() {
		if (metas.isEmpty()) {
			return "";
		}
		String last = metas.get(metas.size() - 1).msg;
		return metas.size() == 1 ? last : "[" + metas.size() + "条] " + last;
	}
}
