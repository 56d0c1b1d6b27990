package com.dormevio.zhiyue.android.service;

/**
 * The kinds of push message. The ordinal is the type number the server sends in a push
 * (PushVO.getType()); MAX only marks the end.
 */
public enum NoticeType {
	ARTICLE, // 文章
	CONTRIB, // 讨论
	SYSTEM_MESSAGE, // 系统消息
	SYSTEM_COMMENT_REPLY, // 评论回复
	CHATTING, // 私聊
	GROUP_CHATTING_MESSAGE, // 群聊
	ORDER, // 订单
	SHOPER, // 商家订单
	GROUP_PRODUCT_NOTICE, // 团购商品
	SIGN_IN_NOTICE, // 签到
	COUPON, // 优惠券
	BAN, // 封禁
	MAX;

	/**
	 * Null for a number outside 0 to MAX - 1.
	 */
	public static NoticeType getNoticeType(int type) {
		if (type < 0 || type >= MAX.ordinal()) {
			return null;
		}
		return values()[type];
	}
}
