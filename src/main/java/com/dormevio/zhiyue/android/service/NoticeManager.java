/*
 * Groups pushes by show type. The push's type number maps through NoticeType to a ShowType, and
 * add() appends the push's text and notification id to that type's Notice, creating the Notice
 * first. get, add and clear share the map under the instance lock.
 */
package com.dormevio.zhiyue.android.service;

import com.dormevio.zhiyue.android.model.meta.push.PushVO;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one Notice per show type, so pushes of the same show type are merged until clear().
 */
public class NoticeManager {

	final Map<Notice.ShowType, Notice> notices = new HashMap<Notice.ShowType, Notice>();

	public static Notice.ShowType getNoticeShowType(NoticeType noticeType) {
		// Chat and contribution pushes share NEW_MESSAGE; any type not listed, such as
		// SIGN_IN_NOTICE, COUPON, BAN or MAX, falls into SYSTEM_MESSAGE.
		switch (noticeType) {
		case CHATTING:
		case GROUP_CHATTING_MESSAGE:
		case CONTRIB:
			return Notice.ShowType.NEW_MESSAGE;
		case SYSTEM_COMMENT_REPLY:
			return Notice.ShowType.COMMENT_REPLY;
		case ARTICLE:
			return Notice.ShowType.ARTICLE;
		case ORDER:
		case SHOPER:
		case GROUP_PRODUCT_NOTICE:
			return Notice.ShowType.ORDER;
		default:
			return Notice.ShowType.SYSTEM_MESSAGE;
		}
	}

	private static Notice.ShowType showType(PushVO pushVO) {
		// An out-of-range number, e.g. -1 or 12 (MAX's ordinal), gets null from getNoticeType and
		// is shown as a system message.
		NoticeType type = NoticeType.getNoticeType(pushVO.getType());
		return type == null ? Notice.ShowType.SYSTEM_MESSAGE : getNoticeShowType(type);
	}

	public synchronized Notice get(PushVO pushVO) {
		return notices.get(showType(pushVO));
	}

	public synchronized Notice add(PushVO pushVO, int noticeId) {
		Notice.ShowType showType = showType(pushVO);
		Notice notice = notices.get(showType);
		if (notice == null) {
			notice = new Notice(showType);
			notices.put(showType, notice);
		}
		notice.add(pushVO.getMsg(), noticeId);
		return notice;
	}

	public synchronized void clear() {
		notices.clear();
	}
}
