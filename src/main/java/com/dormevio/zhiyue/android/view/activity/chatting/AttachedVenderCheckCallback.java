package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;

import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.service.NoticeType;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.activity.vip.VipCenterActivity;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;

/**
 * Opens what a push that needs a logged-in user names (a chat, the member center). The data is
 * the MainMeta holding the push; an anonymous user logs in first (loginForChatRequest), and
 * onNotAnonymous(null) after that login goes on with the push kept here. The discussions open
 * through the clip navigator, which asks for its own login, so contribRequest is not used here.
 */
public class AttachedVenderCheckCallback implements VenderLoader.AnonymousCheckCallback2 {

	final Activity activity;
	final int loginForChatRequest;
	final int vipCenterRequest;
	MainMeta pending;

	public AttachedVenderCheckCallback(Activity activity, int loginForChatRequest, int vipCenterRequest,
			int contribRequest) {
		this.activity = activity;
		this.loginForChatRequest = loginForChatRequest;
		this.vipCenterRequest = vipCenterRequest;
	}

	@Override
	public void onNotAnonymous(Object data) {
		MainMeta meta = data != null ? (MainMeta) data : pending;
		pending = null;
		if (meta == null || meta.getPushVO() == null || StringUtils.isBlank(meta.getNoticeType())) {
			return;
		}
		PushVO pushVO = meta.getPushVO();
		NoticeType noticeType = NoticeType.valueOf(meta.getNoticeType());
		switch (noticeType) {
		case CHATTING:
			ChattingActivityFactory.startChattingList(activity, "消息", pushVO.getTaskid(),
					StringUtils.equals(pushVO.getArticleContent(), "group"));
			break;
		case SIGN_IN_NOTICE:
		case SYSTEM_COMMENT_REPLY:
		case COUPON:
			VipCenterActivity.start(activity, new VipCenterActivity.Meta(noticeType.ordinal()), vipCenterRequest);
			break;
		default:
			break;
		}
	}

	@Override
	public int getAnonymousRequestCode(Object data) {
		pending = (MainMeta) data;
		return loginForChatRequest;
	}
}
