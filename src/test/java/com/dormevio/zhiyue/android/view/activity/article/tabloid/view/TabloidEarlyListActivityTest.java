package com.dormevio.zhiyue.android.view.activity.article.tabloid.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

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

/** J21: the past tabloid issues, and the articles of the one picked. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class TabloidEarlyListActivityTest {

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
	public void listsPastIssuesAndOpensOne() {
		Host host = new Host(false);
		caller().startActivity(new Intent(RuntimeEnvironment.getApplication(), TabloidEarlyListActivity.class));
		host.runUntil(TabloidEarlyListActivity.class, 10);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Ferry timetable changes"), 10));
		assertTrue(host.texts().contains("Market square rebuilt"));

		host.tap("Ferry timetable changes");
		assertTrue(host.runUntil(TabloidEarlyArticlesActivity.class, 10) instanceof TabloidEarlyArticlesActivity);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Winter ferries run hourly"), 10));
	}
}
