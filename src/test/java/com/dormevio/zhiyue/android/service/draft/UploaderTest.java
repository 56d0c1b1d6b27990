/*
 * Signs a member in before each test, then checks that sending again a draft the box records as
 * failed takes it out of the draft box and posts its text to its column on the server reached
 * through phone. The first test calls the Uploader's run directly on the test thread. The second
 * drives the draft screen, taps the failed row, catches the service start that the tap causes and
 * runs that service by hand. Both tests use the model and draft box taken from the application, so
 * the sign-in in @Before must come first for the upload to carry a member.
 */
package com.dormevio.zhiyue.android.service.draft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.AppStatusManager;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.view.activity.DraftActivity;
import com.dormevio.zhiyue.android.view.activity.factory.DraftActivityFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The draft box lists its drafts; a failed one is sent again by a touch on its row (DraftUploadService runs the Uploader). */
@RunWith(RobolectricTestRunner.class)
public class UploaderTest extends AgainstStandIn {

	ZhiyueApplication app = ZhiyueApplication.getApplication();
	ZhiyueModel model = app.getZhiyueModel();
	DraftManager box = app.getDraftManager();

	@Before
	public void signIn() throws Exception {
		// The code sent by SMS here is read back through phone.code for the same number, so the
		// login must follow the send.
		model.memberSendSms(0, "13900000032", "", "");
		model.memberCodeLogin("13900000032", phone.code("13900000032"), false, true);
	}

	@Test
	public void aFailedDraftSentAgainLeavesTheBoxAndReachesItsColumn() throws Exception {
		// The current time is the draft's first argument; "2001" is the column that getClip later
		// reads for the posted text.
		TougaoDraft draft = new TougaoDraft(System.currentTimeMillis(), "Choir needs tenors", 0, "2001", "20001", new ArrayList<>());
		draft.setTitle("Choir");
		// resolveDraft with 3 is the same call the second test uses for the row shown as failed,
		// so the box holds this draft before the upload.
		box.resolveDraft(draft, 3);

		// run() is called on the test thread, not on a new thread, so the assertions below see the
		// finished upload.
		new Uploader(model, draft, app, box, (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE), true,
				app.getSystemManager()).run();

		// After a successful send the failed count is back to zero and no draft is left in the
		// list.
		assertEquals(0, box.getFailed());
		assertTrue(box.getDrafts().isEmpty());
		// The whole answer of the server is the assertion's message, so a failure shows what the
		// column did hold.
		String column = phone.call("getClip", null, "userId", "2001").toString();
		assertTrue(column, column.contains("Choir needs tenors"));
	}

	@Test
	public void theBoxListsItsDraftsAndSendsAFailedOneAgainOnATap() throws Exception {
		long now = System.currentTimeMillis();
		TougaoDraft failed = new TougaoDraft(now, "Choir needs tenors", 0, "2001", "20001", new ArrayList<>());
		// The reason set here is shown in the row's text after 上传失败：.
		failed.setReason("网络错误");
		box.resolveDraft(failed, 3);
		// The second draft, added with addDraft, shows as 未发送 and must still be listed after the
		// failed one is sent.
		box.addDraft(new TougaoDraft(now + 1, "Bake sale on Friday", 0, "2001", "20001", new ArrayList<>()));
		// as after the splash, which this test skips
		AppStatusManager.getInstance().setAppStatus(2);
		Host host = new Host(false);
		DraftActivityFactory.start(Robolectric.setupActivity(Activity.class));
		host.runUntil(DraftActivity.class, 10);
		// The later draft (now + 1) is expected before the earlier failed one in the screen's
		// texts.
		assertTrue(host.texts(), host.texts().contains("投稿：Bake sale on Friday（未发送） | 投稿：Choir needs tenors（上传失败：网络错误）"));

		host.tap("投稿：Choir needs tenors（上传失败：网络错误）");
		// the list's item click comes a moment after the finger lifts, once its pressed state has shown
		host.run(1);
		// Robolectric queues each started service; the loop skips every other one until it finds
		// the DraftUploadService intent.
		Intent upload = shadowOf(app).getNextStartedService();
		while (!DraftUploadService.class.getName().equals(upload.getComponent().getClassName())) {
			upload = shadowOf(app).getNextStartedService();
		}
		// Robolectric does not run a started service by itself, so the test builds it from the
		// caught intent and calls startCommand with flags 0 and start id 1.
		Robolectric.buildService(DraftUploadService.class, upload).create().startCommand(0, 1);
		// The row only leaves the screen once the upload has finished; runUntil with a condition
		// returns whether it turned true within the limit.
		assertTrue(host.texts(), host.runUntil(() -> !host.texts().contains("Choir needs tenors"), 10));
		assertTrue(host.texts(), host.texts().contains("Bake sale on Friday"));
		String column = phone.call("getClip", null, "userId", "2001").toString();
		assertTrue(column, column.contains("Choir needs tenors"));
	}
}
