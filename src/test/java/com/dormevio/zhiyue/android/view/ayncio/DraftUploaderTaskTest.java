/*
 * Checks a background draft upload end to end against the test server. A signed-in member's draft
 * is posted through DraftUploaderTask, and the test then inspects the draft box, the notification
 * with tag "10001" and id 10001, and the broadcasts sent. The fields hold the app's model, draft
 * manager and notification manager, plus an attempt counter and the callback's result, which
 * upload fills and the tests read. signIn runs before each test so postArticle is made as a
 * member; phone and server come from the superclass.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.service.draft.DraftManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** A draft uploaded in the background; the draft box, the notification and the broadcast. */
@RunWith(RobolectricTestRunner.class)
public class DraftUploaderTaskTest extends AgainstStandIn {

	ZhiyueApplication app = ZhiyueApplication.getApplication();
	ZhiyueModel model = app.getZhiyueModel();
	DraftManager box = app.getDraftManager();
	NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	/**
	 * tries counts each call to Callback.upload, so a retry shows up. outcome stays null until
	 * onPostExecute runs, and upload waits on exactly that.
	 */
	AtomicInteger tries = new AtomicInteger();
	AtomicReference<ActionMessage> outcome = new AtomicReference<>();

	@Before
	public void signIn() throws Exception {
		// Requests an SMS code for the number, then logs in with the code read back through phone,
		// so the model holds a session before any upload.
		model.memberSendSms(0, "13900000031", "", "");
		model.memberCodeLogin("13900000031", phone.code("13900000031"), false, true);
	}

	/** Uploads the draft as a post to column 2001, as the post screens do. */
	void upload(TougaoDraft draft) {
		new DraftUploaderTask(model, draft, app, box, notifications, false, app.getSystemManager(),
				new DraftUploaderTask.Callback() {
					@Override
					public ActionMessage upload() throws org.apache.http.HttpException,
							com.dormevio.zhiyue.android.api.io.exception.DataParserException {
						tries.incrementAndGet();
						return model.postArticle(draft.getPostText(), "", "2001", "", "", "", "", 0, "", "");
					}

					@Override
					public void onPostExecute(boolean success, ActionMessage message) {
						outcome.set(message);
					}
				}).execute();
		// execute returns at once, so the host loop runs for up to 10 until the callback has set
		// outcome; the assertions then see the finished task.
		new Host(false).runUntil(() -> outcome.get() != null, 10);
	}

	String notified(String key) {
		// Reads the notification posted with tag "10001" and id 10001 from the shadow manager.
		// String.valueOf turns an absent extra into the text "null", so a contains check fails
		// with that text as its message.
		Notification n = shadowOf(notifications).getNotification("10001", 10001);
		return String.valueOf(n.extras.getCharSequence(key));
	}

	@Test
	public void anUploadedDraftLeavesTheBoxAndIsAnnounced() {
		TougaoDraft draft = new TougaoDraft(System.currentTimeMillis(), "Street party on Sunday", 0, "2001", "", new ArrayList<>());
		upload(draft);

		// Code 0 marks success here. After it, the draft box is empty and exactly one broadcast
		// with the UI update action was sent.
		assertEquals(0, outcome.get().getCode());
		assertTrue(box.getDrafts().isEmpty());
		assertTrue(notified(Notification.EXTRA_TEXT), notified(Notification.EXTRA_TEXT).contains("1 条上传成功"));
		assertEquals(1, shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> "post.intent.action.UiUpdateService".equals(i.getAction())).count());
	}

	@Test
	public void aDraftThatCannotReachTheServerIsTriedTwiceAndKeptAsFailed() {
		// With the server stopped, every upload call fails. The task tries twice, ends with code
		// -1, keeps the draft as the one failed entry with status 3, and puts the failure texts in
		// the notification.
		server.stop();
		TougaoDraft draft = new TougaoDraft(System.currentTimeMillis(), "Street party on Sunday", 0, "2001", "", new ArrayList<>());
		upload(draft);

		assertEquals(2, tries.get());
		assertEquals(-1, outcome.get().getCode());
		assertEquals(1, box.getFailed());
		assertEquals(3, box.getDrafts().get(0).getStatus());
		assertTrue(notified(Notification.EXTRA_TITLE), notified(Notification.EXTRA_TITLE).contains("上传失败:网络错误"));
		assertTrue(notified(Notification.EXTRA_TEXT), notified(Notification.EXTRA_TEXT).contains("1 条上传失败"));
	}
}
