/*
 * Builds intents that reopen SplashActivity from a saved draft or from a push notice, and reads
 * their extras back. Both builders add FLAG_ACTIVITY_CLEAR_TOP, so activities above an existing
 * SplashActivity in the task are cleared. getNoticeId returns 0 for a missing extra, and the other
 * getters return null.
 */
package com.dormevio.zhiyue.android.view.activity.factory;

import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.service.NoticeType;
import com.dormevio.zhiyue.android.view.activity.SplashActivity;

public class SplashActivityFactory {

	public static final String	KEY_DRAFT = "draft";
	
	public static final String	KEY_PUSH_DATA = "pushv0";

	public static final String	KEY_NOTICETYPE = "noticeType";

	public static final String	KEY_NOTICEID = "noticeId";
	
	public static Intent buildIntentFromDraft(Context context, Draft draft) {
		Intent notificationIntent = new Intent(context, SplashActivity.class);
		// The value stored is the key string itself, not the draft content, so getDraft returns
		// "draft" here; the draft's runtime class name goes under "clazz".
		notificationIntent.putExtra(KEY_DRAFT, KEY_DRAFT);
		notificationIntent.putExtra("clazz", draft.getClass()
				.getName());
		notificationIntent
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return notificationIntent;
	}
	
	
	
	public static Intent buildIntentFromNotify(Context context, PushVO pushVO, NoticeType noticeType, int noticeId){
		Intent intent = new Intent(context, SplashActivity.class);
		intent.putExtra(SplashActivityFactory.KEY_PUSH_DATA, pushVO);
		// noticeType must be non-null because toString is called on it.
		intent.putExtra(SplashActivityFactory.KEY_NOTICETYPE, noticeType.toString());
		intent.putExtra(SplashActivityFactory.KEY_NOTICEID, noticeId);
		// An empty draft marks a notice launch, so getDraft returns "" here rather than null.
		intent.putExtra(SplashActivityFactory.KEY_DRAFT, "");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	public static String getNoticeType(Intent intent) {
		return intent.getStringExtra(KEY_NOTICETYPE);
	}

	public static String getDraft(Intent intent) {
		return intent.getStringExtra(KEY_DRAFT);
	}

	public static PushVO getNoticeJson(Intent intent) {
		// Returns null when the extra is absent or is not a PushVO.
		return (intent.getSerializableExtra(KEY_PUSH_DATA) instanceof PushVO) ? ((PushVO) intent.getSerializableExtra(KEY_PUSH_DATA)) : null;
	}

	public static int getNoticeId(Intent intent) {
		return intent.getIntExtra(KEY_NOTICEID, 0);
	}
}
