/*
 * Uploads one draft in the background through the caller's Callback.upload(), keeps the draft box
 * and a status notification in step, and reports the outcome through Callback.onPostExecute.
 * doInBackground first stores the draft with DraftManager and shows an "uploading" notification.
 * It then runs the upload, retrying once on HttpException, and turns each failure into a
 * negative-code ActionMessage. processMessage treats a code of zero or more as success and
 * resolves the draft as state 2; on failure an ordinary draft is resolved as state 3 and its
 * reason is shown. Grab and subject uploads skip the draft box and notifications, and comment
 * drafts skip only the notifications.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.CommentDraft;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.service.draft.DraftManager;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumNewActivity;
import com.dormevio.zhiyue.android.view.activity.factory.DraftActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.SplashActivityFactory;
import com.dormevio.zhiyue.android.view.activity.order.OrderCommentsActivity;
import com.dormevio.zhiyue.android.view.controller.BadgeRequestFactory;

import org.apache.http.HttpException;

public class DraftUploaderTask extends AsyncTask<Void, Void, Void> {

	/**
	 * Written in doInBackground and read in onPostExecute; true only after processMessage accepted
	 * a non-negative code.
	 */
	boolean successUploaded = false;
	ActionMessage actionMessage = null;
	boolean isGrab = false;

	/**
	 * Together with append_failed, ends the failure notification text; with 2 failed drafts it
	 * reads " 2 条上传失败，点击进入草稿箱".
	 */
	private static final String append_draft = "，点击进入草稿箱";
	private static final String append_failed = " 条上传失败";

	/**
	 * Decided once in the constructor; when false, updateNotification does nothing, but finishThis
	 * still sends the draft-box broadcast.
	 */
	boolean needNotification = true;

	Context context;
	ZhiyueModel zhiyueModel;
	Draft draft;
	DraftManager draftManager;
	private NotificationManager mNotificationMgr;
	/**
	 * When true, doInBackground logs a retry trace event before uploading.
	 */
	boolean retry;
	Callback callback;
	boolean isSubject;
	/**
	 * Captured from the draft at construction and used for the retry and success trace events.
	 */
	String postText;
	private SystemManagers systemManagers;

	public DraftUploaderTask(ZhiyueModel zhiyueModel, Draft draft,
			Context context, DraftManager draftManager,
			NotificationManager mNotificationMgr, boolean retry,
			SystemManagers systemManagers, Callback callback) {
		// Defaults isGrab and isSubject to false.
		this(zhiyueModel, draft, context, draftManager, mNotificationMgr,
				retry, false, systemManagers, callback);
	}

	public DraftUploaderTask(ZhiyueModel zhiyueModel, Draft draft,
			Context context, DraftManager draftManager,
			NotificationManager mNotificationMgr, boolean retry,
			boolean isGrab, SystemManagers systemManagers, Callback callback) {
		// Defaults isSubject to false.
		this(zhiyueModel, draft, context, draftManager, mNotificationMgr,
				retry, isGrab, false, systemManagers, callback);
	}

	public DraftUploaderTask(ZhiyueModel zhiyueModel, Draft draft,
			Context context, DraftManager draftManager,
			NotificationManager mNotificationMgr, boolean retry,
			boolean isGrab, boolean isSubject, SystemManagers systemManagers,
			Callback callback) {
		this.zhiyueModel = zhiyueModel;
		this.draft = draft;
		this.context = context;
		this.draftManager = draftManager;
		this.mNotificationMgr = mNotificationMgr;
		this.retry = retry;
		this.isGrab = isGrab;
		this.isSubject = isSubject;
		this.systemManagers = systemManagers;
		this.postText = draft.getPostText();
		this.callback = callback;
		// Comment drafts never produce notifications.
		if (draft instanceof CommentDraft) {
			needNotification = false;
		} else {
			needNotification = true;
		}
	}

	/**
	 * upload() is called from doInBackground, up to twice per run. onPostExecute is called from
	 * this task's onPostExecute with the final success flag and message.
	 */
	public interface Callback {
		ActionMessage upload() throws HttpException, DataParserException;

		void onPostExecute(boolean success, ActionMessage actionMessage);
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// 发布文章 评论 生成订单 不需要提示
		if (actionMessage != null
				&& StringUtils.isNotBlank(actionMessage.getMessage())
				&& context != null
				&& !(context instanceof ArticleForumNewActivity)
				&& !(context instanceof OrderCommentsActivity)
				&& !(context instanceof ArticleForumActivity)) {
			// The notice is skipped when the message is blank or the context is one of the three
			// activity types named above.
			Notice.notice(context, actionMessage.getMessage());
		}
		// Called whatever the outcome, after any notice.
		callback.onPostExecute(successUploaded, actionMessage);
	}

	@Override
	protected Void doInBackground(Void... params) {
		if (retry) {
			ZhiyueEventTrace.foundDraftRetryEvent(context, postText);
		}
		// Uses the same tag and id as updateNotification, so any earlier upload's status
		// notification is cleared first.
		mNotificationMgr.cancel("10001", 10001);

		// 在开始上传之前把草稿存起来
		if(!isGrab&&!isSubject){
			// Stage 1 shows an ongoing notification, and the draft is stored before uploading so
			// it survives a failure.
			updateNotification(draft, 1, "");
			draftManager.addDraft(draft);
		}

		// Reset before any work so that the outcome reflects only this run.
		successUploaded = false;
		actionMessage = null;
		// Without a network the upload is not attempted and successUploaded stays false.
		if (!systemManagers.netWorkable()) {
			draft.setReason("无法连接到网络，请检查网络配置");
			actionMessage = new ActionMessage(-1, "无法连接到网络，请检查网络配置");
		} else {
			try {

				actionMessage = callback.upload();

			} catch (HttpException e) {
				// Only an HttpException earns a second attempt; if it fails again the result is
				// code -1. A DataParserException on either attempt gives code -2.
				try {
					actionMessage = callback.upload();
				} catch (HttpException e1) {
					e1.printStackTrace();
					actionMessage = new ActionMessage(-1, "网络错误");

				} catch (DataParserException e1) {
					e1.printStackTrace();
					actionMessage = new ActionMessage(-2, "数据错误");

				}
			} catch (DataParserException e) {
				e.printStackTrace();
				actionMessage = new ActionMessage(-2, "数据错误");
			} finally {
				// Covers an upload() that returned null, so processMessage always gets a message
				// from this path.
				if (actionMessage == null) {
					actionMessage = new ActionMessage(-1, "上传失败");
				}
			}
			// processMessage also sets the draft's reason on failure, which the trace event and
			// failure notification below read.
			successUploaded = processMessage(actionMessage);
		}
		// 抢订单和发布题库不存到草稿箱没必要处理草稿
		if (!successUploaded && !isGrab && !isSubject) {
			ZhiyueEventTrace.foundDraftFailedEvent(context, draft.getReason());
			// 设置为发布失败
			draftManager.resolveDraft(draft, 3);
			// The draft is resolved to state 3 before this call, so the failed count in the
			// notification already includes it.
			finishThis(draft, 3, "");
		}
		return null;
	}

	/**
	 * Returns true for any code of zero or more, for example 0, and resolves the draft as state 2
	 * even for grab or subject uploads. A negative code copies the message into the draft's reason
	 * and returns false.
	 */
	private boolean processMessage(ActionMessage actionMessage) {
		if (actionMessage != null) {
			int code = actionMessage.getCode();
			if (code >= 0) {
				draftManager.resolveDraft(draft, 2);
				ZhiyueEventTrace.foundDraftSuccessEvent(context, postText);
				if(!isGrab&&!isSubject){
					// The extra is passed as extraCode; the value "1" selects the
					// wait-for-verification success text.
					finishThis(draft, 2, actionMessage.getExtra());
				}
				return true;
			} else {
				String message = actionMessage.getMessage();
				draft.setReason(message);
			}
		} else {
			draft.setReason("上传结果返回为空");
		}
		return false;
	}

	/**
	 * Updates the notification, then broadcasts the receiver intent built by DraftActivityFactory.
	 */
	private void finishThis(Draft upload, int uploadStat, String extraCode) {
		updateNotification(upload, uploadStat, extraCode);
		sendDraftUpdate();
	}

	private void sendDraftUpdate() {
		Intent intent = DraftActivityFactory.buildReceiverIntent();
		context.sendBroadcast(intent);
	}

	// stat: 1 上传中, 2 上传成功, 3 上传失败
	void updateNotification(Draft upload, int stat, String extraCode) {

		if (needNotification) {

			NotificationCompat.Builder mNotificationBuilder = build(upload, stat);

			String text = "";
			// The failed count comes from DraftManager and feeds the content text and the draft
			// badge.
			int failed = draftManager.getFailed();
			if (stat == 3) {
				mNotificationBuilder
						.setSmallIcon(R.drawable.attitude_falseinfo_icon);
				text = context.getString(R.string.notification_upload_failed);
				// The reason is appended to the status text after a colon.
				if (StringUtils.isNotBlank(upload.getReason())) {
					text = text + ":" + upload.getReason();
				}

				mNotificationBuilder.setContentText(" " + failed
						+ append_failed + append_draft);

			} else if (stat == 1) {
				mNotificationBuilder.setSmallIcon(R.drawable.upload_gif3);
				text = context
						.getString(R.string.notification_uploading_progress);
				mNotificationBuilder
						.setContentText("正在上传：" + upload.viewPostText());
			} else if (stat == 2) {
				mNotificationBuilder.setSmallIcon(R.drawable.post_success);
				if (StringUtils.equals(extraCode, "1")) {
					text = context
							.getString(R.string.notification_uploadsuccess_post_wait_verify);
				} else {
					text = context
							.getString(R.string.notification_uploadsuccess_post);
				}
				// With 2 other failed drafts this reads " 1 条上传成功，仍有 2 条上传失败".
				mNotificationBuilder.setContentText(" 1 条上传成功"
						+ (failed == 0 ? "" : ("，仍有 " + failed + " 条上传失败")));

				if (failed == 0) {
					mNotificationBuilder.setAutoCancel(true);
				}
			}
			mNotificationBuilder.setWhen(System.currentTimeMillis());

			// The title is the draft's name followed by the status text and doubles as the ticker.
			String prtext = upload.name() + text;
			mNotificationBuilder.setContentTitle(prtext);
			mNotificationBuilder.setTicker(prtext);

			// The fixed tag and id make each stage replace the previous notification instead of
			// stacking.
			mNotificationMgr.notify("10001", 10001,
					mNotificationBuilder.build());

			// 设置草稿箱内条数提示
			BadgeRequestFactory.sendBadge(context, failed,
					BadgeRequestFactory.Type.draft);
		}
	}

	private NotificationCompat.Builder build(Draft upload, int stat) {

		NotificationCompat.Builder mNotificationBuilder = new NotificationCompat.Builder(context);

		mNotificationBuilder.setContentText(upload.viewPostText());
		// The uploading stage is ongoing, so it cannot be swiped away; later stages dismiss on
		// tap.
		if (stat == 1) {
			mNotificationBuilder.setOngoing(true);
		} else {
			mNotificationBuilder.setAutoCancel(true);
		}

		// Only a failure opens the splash screen with the draft; other stages carry an empty
		// Intent.
		Intent notificationIntent = new Intent();
		if (stat == 3) {
			notificationIntent = SplashActivityFactory.buildIntentFromDraft(
					context, upload);
		}

		// FLAG_UPDATE_CURRENT with the fixed request code replaces the extras of an existing
		// pending intent.
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				10001, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mNotificationBuilder.setContentIntent(contentIntent);
		return mNotificationBuilder;
	}
}
