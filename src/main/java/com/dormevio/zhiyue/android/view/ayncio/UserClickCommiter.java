package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

import java.util.Locale;

/**
 * Tells the server what the user did (calls, links, posting, sms steps) and what became of each
 * push message, so that it can count them; the type names the click. Nothing waits for the
 * answer.
 */
public class UserClickCommiter {

	/**
	 * What became of a push message.
	 */
	public enum MessageProcessResult {
		NOTIFICATION, NOTIFICATION_NIGHT, NOTIFICATION_INAPP, NOTIFICATION_CLICKED, PROCESSED_OK_ON_NEW_MESSAGE,
		PROCESSED_OK_WAKE_CHECKER, BAN_OK, ARTICLE_GET_FAIL, ARTICLE_WRONG_ID, FAIL_PARSE_MESSAGE, IGNORED_FOR_APPID,
		IGNORED_FOR_INUSE, IGNORED_FOR_MESSAGE_NULL, IGNORED_NOT_NEED_NOTIFY, IGNORED_NOT_NEED_NOTIFY_NIGHT,
		IGNORED_WRONG_TYPE
	}

	final ZhiyueModel zhiyueModel;

	public UserClickCommiter(ZhiyueApplication application) {
		this.zhiyueModel = application.getZhiyueModel();
	}

	/**
	 * id: the message's; message: the message as received.
	 */
	public void commitMessageNofity(final String id, final String message, final MessageProcessResult result) {
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void query(Result r) throws Exception {
				// sent as addir, type, position
				r.result = zhiyueModel.commitUserClick(id, "notify_" + result.name().toLowerCase(Locale.US), message);
			}
		}.execute();
	}

	/**
	 * The post button, by its click code (e.g. "20001"), in a column.
	 */
	public void commitPost(String code, String clipId) {
		commitCount(code, "1", "", clipId);
	}

	/**
	 * A post given up with length characters written.
	 */
	public void commitCancelpost(int length, String entry, String clipId) {
		commitCount("cancelpost", String.valueOf(length), entry, clipId);
	}

	/**
	 * Posting asked for the phone; binded: the user has one bound.
	 */
	public void commitChecktel(boolean binded, String entry, String clipId) {
		commitCount("checktel", binded ? "1" : "0", entry, clipId);
	}

	public void commitAdd() {
		commitCount("add", "1", "", "");
	}

	public void commitCall(String phone, String productId) {
		commitOn("", phone, "call", productId);
	}

	public void commitTel(String tel, String articleId, String imageId) {
		commitOn(imageId, tel, "tel", articleId);
	}

	public void commitUrlClick(String url, String articleId) {
		commitOn("", url, "url", articleId);
	}

	public void commitPrivateMessage(String userId, String itemId) {
		commitOn("", itemId, "message", userId);
	}

	/**
	 * A step of verifying a phone by sms, and how it ended.
	 */
	public void traceSMS(final String process, final String step, final String phone, final String end) {
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.traceSMS(process, step, phone, end);
			}
		}.execute();
	}

	private void commitCount(final String type, final String num, final String entry, final String clipId) {
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void query(Result result) throws Exception {
				// sent as type, num, entry, clipId
				result.result = zhiyueModel.commitUserClick1(type, num, entry, clipId);
			}
		}.execute();
	}

	private void commitOn(final String addir, final String position, final String type, final String id) {
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void query(Result result) throws Exception {
				// sent as addir, position, type, id, entry
				result.result = zhiyueModel.commitUserClick(addir, position, type, id, "");
			}
		}.execute();
	}
}
