/*
 * Uploads one draft and keeps a single status notification in step with it. runImpl cancels the
 * last notification, posts an "uploading" one and registers the draft with the DraftManager. It
 * then uploads through doPost, which picks a DraftAction by the draft's runtime type, or records a
 * network reason without uploading when offline. processMessage turns the ActionMessage into
 * success or failure. The notification tag/id pair "10001"/10001 and the result codes 1
 * (uploading), 2 (success) and 3 (failure) are shared by updateNotification, build and the
 * DraftManager calls.
 */
package com.dormevio.zhiyue.android.service.draft;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.draft.ArticleDraft;
import com.dormevio.zhiyue.android.model.meta.draft.ArticlePostDraft;
import com.dormevio.zhiyue.android.model.meta.draft.AudioCommentDraft;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.model.meta.draft.PostDraft;
import com.dormevio.zhiyue.android.model.meta.draft.SecondHandTougaoDraft;
import com.dormevio.zhiyue.android.model.meta.draft.TextCommentDraft;
import com.dormevio.zhiyue.android.model.meta.draft.TextImageCommentDraft;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.activity.factory.DraftActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.SplashActivityFactory;
import com.dormevio.zhiyue.android.view.controller.BadgeRequestFactory;

public class Uploader extends AbstractUploader {

	/**
	 * Suffixes appended after the failed-draft count in the notification text.
	 */
	private static final String append_failed = " 条上传失败";
	private static final String append_draft = "，点击进入草稿箱";

	ZhiyueModel zhiyueModel;
	Draft draft;
	Context context;
	DraftManager draftManager;

	private SystemManagers systemManagers;
	
	private NotificationManager mNotificationMgr;

	/**
	 * When true, runImpl first logs a retry event for the draft's text.
	 */
	boolean retry;

	public Uploader(ZhiyueModel zhiyueModel, Draft draft, Context ctx, DraftManager draftManager,
			 NotificationManager _mNotificationMgr,
			boolean isReTry, SystemManagers _systemManagers) {
		this.zhiyueModel = zhiyueModel;
		this.draft = draft;
		this.context = ctx;
		this.draftManager = draftManager;
		this.mNotificationMgr = _mNotificationMgr;
		this.retry = isReTry;
		this.systemManagers = _systemManagers;
	}

	@Override
	public void runImpl() {
		// Read once before uploading so the same text goes to the retry, success and failure
		// events.
		String text = draft.viewPostText();

		if (this.retry) {
			ZhiyueEventTrace.foundDraftRetryEvent(context, text);
		}

		boolean success = false;
		
		//取消上一条通知
		mNotificationMgr.cancel("10001", 10001);
		
		//上传中 标志
		updateNotification(draft, 1, "");
		
		//添加草稿
		draftManager.addDraft(draft);

		
		// Offline, doPost is skipped entirely and success stays false, so the failure branch below
		// records the network reason.
		if (!systemManagers.netWorkable()) {
			draft.setReason("无法连接到网络，请检查网络配置");
		} else {
			ActionMessage actionMessage = doPost();
			// A null result or any non-zero code triggers exactly one more attempt; the second
			// result is used whatever it is.
			if (actionMessage == null || actionMessage.getCode() != 0) {
				actionMessage = doPost();
			}
			success = processMessage(actionMessage, text);
		}

		// Reached on offline or a failed second attempt; the draft is resolved with code 3 and the
		// failure notification and draft-box broadcast follow.
		if (!success) {
			ZhiyueEventTrace.foundDraftFailedEvent(context, draft.getReason());
			draftManager.resolveDraft(draft, 3);
			finishThis(draft, 3, "");
		}
	}

	/**
	 * 
	 * <br/>
	 * 功能详细描述: 根据不同类型执行不同的post操作
	 * 
	 */
	private ActionMessage doPost() {
		ActionMessage result = null;

		// The first matching instanceof wins, so if a type here is a subtype of one checked later,
		// its own earlier branch handles it.
		if (draft instanceof ArticlePostDraft) {
			DraftAction<ActionMessage> action = new ArticlePostActionIml(zhiyueModel);
			result = action.upload(draft);
		} else if (draft instanceof ArticleDraft) {
			DraftAction<ActionMessage> action = new ArticleActionIml(zhiyueModel);
			result = action.upload(draft);
		} else if (draft instanceof PostDraft) {
			DraftAction<ActionMessage> action = new PostActionImpl(zhiyueModel);
			result = action.upload(draft);
		} else if (draft instanceof AudioCommentDraft) {
			DraftAction<ArticleComment> action = new AudioCommentActionImpl(zhiyueModel);
			ArticleComment articleComment = action.upload(draft);
			// The audio action returns an ArticleComment rather than an ActionMessage, so null is
			// mapped to code -1 and anything else to code 0.
			if (articleComment == null) {
				result = new ActionMessage(-1, "上传失败");
			} else {
				result = new ActionMessage(0, "上传成功");
			}
		} else if (draft instanceof TextCommentDraft) {
			DraftAction<ActionMessage> action = new TextCommentActionImpl(zhiyueModel);
			result = action.upload(draft);
		} else if(draft instanceof TextImageCommentDraft){
			//图片加评论
			DraftAction<ActionMessage> action = new TextImageCommentActionImpl(zhiyueModel);
			result = action.upload(draft);
		} else if (draft instanceof SecondHandTougaoDraft) {
			DraftAction<ActionMessage> action = new SecondHandTougaoActionImpl(zhiyueModel);
			result = action.upload(draft);
		} else if(draft instanceof TougaoDraft){
			DraftAction<ActionMessage> action = new TougaoActionImpl(zhiyueModel);
			result = action.upload(draft);
		} else {
			// Unknown draft types yield code -1, which runImpl treats as failure after the retry.
			result = new ActionMessage(-1, "未定义处理方法");
		}
		return result;
	}

	/**
	 * Returns true only for a non-null message with code 0, and in that case also resolves the
	 * draft with code 2 and posts the success notification. Otherwise it stores the message (or a
	 * fixed "empty result" text) as the draft's reason and returns false, leaving the failure
	 * handling to runImpl.
	 */
	private boolean processMessage(ActionMessage resultstr, String text) {
		boolean result = true;
		if (resultstr != null) {
			final int code = resultstr.getCode();
			if (code == 0) {
				draftManager.resolveDraft(draft, 2);
				ZhiyueEventTrace.foundDraftSuccessEvent(context, text);
				finishThis(draft, 2, (resultstr).getExtra());
			} else {
				setReason(resultstr.getMessage());
				result = false;
			}
		} else {
			setReason("上传结果返回为空");
			result = false;
		}
		return result;
	}

	private void setReason(String reason) {
		draft.setReason(reason);
	}

	private void finishThis(Draft posted, int result, String extraCode) {
		updateNotification(posted, result, extraCode);
		sendDraftUpdate();
	}

	private void sendDraftUpdate() {
		// Tells the draft-box screen to refresh after a final success or failure.
		context.sendBroadcast(DraftActivityFactory.buildReceiverIntent());// 更新草稿箱
	}

	/**
	 * Builds and posts the notification for result 1, 2 or 3. The failed count is read from the
	 * DraftManager at call time, so it reflects the resolveDraft call just made. For example, a
	 * failure with 2 failed drafts shows " 2 条上传失败，点击进入草稿箱". Any other result code leaves str
	 * empty and keeps the text set in build.
	 */
	void updateNotification(Draft posted, int result, String extraCode) {
		NotificationCompat.Builder mNotificationBuilder = build(posted, result);

		String str = "";

		int failedCnt = draftManager.getFailed();

		if (result == 3) {

			mNotificationBuilder.setSmallIcon(R.drawable.attitude_falseinfo_icon);

			str = context.getString(R.string.notification_upload_failed);

			// The reason is added only to the title, after a colon; the content text shows the
			// count.
			if (StringUtils.isNotBlank(posted.getReason()))
				str = str + ":" + posted.getReason();

			mNotificationBuilder.setContentText(" " + failedCnt + append_failed + append_draft);

		} else if (result == 1) {

			mNotificationBuilder.setSmallIcon(R.drawable.upload_gif3);

			str = context.getString(R.string.notification_uploading_progress);

			mNotificationBuilder.setContentText("正在上传：" + posted.viewPostText());

		} else if (result == 2) {
			mNotificationBuilder.setSmallIcon(R.drawable.post_success);

			// An extra of "1" from the server selects the "waiting for verification" success
			// wording.
			if (StringUtils.equals(extraCode, "1")) {
				str = context.getString(R.string.notification_uploadsuccess_post_wait_verify);
			} else {
				str = context.getString(R.string.notification_uploadsuccess_post);
			}
			// With no failures left the notification can be dismissed on tap; otherwise the
			// remaining failed count stays visible.
			if (failedCnt != 0) {
				mNotificationBuilder.setContentText(" 1 条上传成功，仍有 "
						+ failedCnt + append_failed);
			}else {
				mNotificationBuilder.setContentText(" 1 条上传成功");
				mNotificationBuilder.setAutoCancel(true);
			}
		}

		mNotificationBuilder.setWhen(System.currentTimeMillis());

		// The title is the draft's name followed by the status string.
		String prtext = posted.name() + str;
		mNotificationBuilder.setContentTitle(prtext);
		mNotificationBuilder.setTicker(prtext);

		// Posting under the same tag and id replaces the previous notification instead of stacking
		// a new one.
		mNotificationMgr.notify("10001",
				10001,
				mNotificationBuilder.build());

		
		//发送通知红点信息
		BadgeRequestFactory.sendBadge(context, failedCnt, BadgeRequestFactory.Type.draft);
	}

	private NotificationCompat.Builder build(final Draft posted, int result) {
		NotificationCompat.Builder mNotificationBuilder = new NotificationCompat.Builder(
				context);
		mNotificationBuilder.setContentText(posted.viewPostText());

		if (result == 1) {
			// Uploading notifications cannot be swiped away; finished ones cancel on tap.
			mNotificationBuilder.setOngoing(true);// 不能清除
		} else {
			mNotificationBuilder.setAutoCancel(true);
		}


		// Only failures get a target (the draft entry screen); other results carry an empty
		// intent.
		Intent notificationIntent = new Intent();
		if (result == 3) {
			//进入草稿列表
			notificationIntent = SplashActivityFactory.buildIntentFromDraft(context, posted);
		}

		// Request code 10001 is reused for every notification, and FLAG_UPDATE_CURRENT makes an
		// existing matching PendingIntent take the new intent's extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				10001, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		mNotificationBuilder.setContentIntent(contentIntent);
		return mNotificationBuilder;
	}

}
