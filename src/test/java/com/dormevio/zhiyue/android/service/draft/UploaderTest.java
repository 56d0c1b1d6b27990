package com.dormevio.zhiyue.android.service.draft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Phone;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import server.ZhiyueServer;

/** J31: a failed draft sent again from the draft box (DraftUploadService runs the Uploader). */
@RunWith(RobolectricTestRunner.class)
public class UploaderTest {

	ZhiyueServer server;
	Phone phone;
	ZhiyueApplication app = ZhiyueApplication.getApplication();
	ZhiyueModel model = app.getZhiyueModel();
	DraftManager box = app.getDraftManager();

	@Before
	public void signIn() throws Exception {
		server = Host.startServer();
		phone = new Phone("http://127.0.0.1:" + server.port() + "/");
		model.memberSendSms(0, "13900000032", "", "");
		model.memberCodeLogin("13900000032", phone.code("13900000032"), false, true);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void aFailedDraftSentAgainLeavesTheBoxAndReachesItsColumn() throws Exception {
		TougaoDraft draft = new TougaoDraft(System.currentTimeMillis(), "Choir needs tenors", 0, "2001", "20001", new ArrayList<>());
		draft.setTitle("Choir");
		box.resolveDraft(draft, 3);

		new Uploader(model, draft, app, box, (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE), true,
				app.getSystemManager()).run();

		assertEquals(0, box.getFailed());
		assertTrue(box.getDrafts().isEmpty());
		String column = phone.call("getClip", null, "userId", "2001").toString();
		assertTrue(column, column.contains("Choir needs tenors"));
	}
}
