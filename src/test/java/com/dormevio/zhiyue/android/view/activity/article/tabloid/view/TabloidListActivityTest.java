package com.dormevio.zhiyue.android.view.activity.article.tabloid.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dormevio.zhiyue.android.AppStatusManager;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Phone;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.ZhiyueServer;

/** J20: the current tabloid issue with its articles and votes; a vote reaches the server, once per article, and counts its voter as a participant. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class TabloidListActivityTest {

	ZhiyueServer server;
	Phone phone;
	String annToken, articleId;

	@Before
	public void setUp() throws Exception {
		server = Host.startServer();
		phone = new Phone("http://127.0.0.1:" + server.port() + "/");
		annToken = phone.signIn("13800000001");
		phone.call("userUpdate", annToken, "name", "Ann", "gender", "1");
		articleId = phone.call("postArticle", annToken, "clipId", "2001", "title", "Market day", "text", "Fresh fish at the pier")
				.get("extra").asText();
		phone.call("commentArticle", annToken, "articleId", articleId, "sts", "Bring a bag");
		phone.call("userUpdate", phone.signIn("13900000002"), "name", "Bob", "gender", "1");
		ZhiyueModel model = ZhiyueApplication.getApplication().getZhiyueModel();
		model.memberSendSms(0, "13900000002", "", "");
		model.memberCodeLogin("13900000002", phone.code("13900000002"), false, true);
		// as after the splash, which this test skips
		AppStatusManager.getInstance().setAppStatus(2);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	static Activity caller() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void showsTheIssueAndVotesOncePerArticle() throws Exception {
		Host host = new Host(false);
		TabloidListActivity.start(caller(), 302, "Harbour Daily", true);
		host.runUntil(TabloidListActivity.class, 10);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("A roof over the market"), 10));
		assertTrue(host.texts().contains("Stalls move for a month"));

		host.tap("Build it");
		assertTrue(host.runUntil(() -> votes(0) == 1, 10));
		host.tap("Leave it");
		host.run(2);
		assertEquals(0, votes(1));

		// opened again, the first article counts its voter as a participant
		TabloidListActivity.start(caller(), 302, "Harbour Daily", true);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("1人参与"), 10));
		assertTrue(host.texts(), host.texts().indexOf("1人参与") < host.texts().indexOf("0人参与"));
	}

	/** The votes the server counts for an option of the issue's first article. */
	int votes(int option) {
		try {
			return phone.call("getTabloidDetail", null, "tabloidId", "302").path("items").path(0).path("vote").path("options")
					.path(option).path("count").asInt();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
