package com.dormevio.zhiyue.android.view.activity.article.tabloid.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.dormevio.zhiyue.android.AppStatusManager;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Phone;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.ArticleJumper;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.ZhiyueServer;

/** J22: a tabloid article opened from its issue shows with its vote; a vote and a comment reach the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class TabloidArticleDetailActivityTest {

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
	public void showsTheArticleAndSendsAVoteAndAComment() throws Exception {
		Host host = new Host(false);
		new ArticleJumper(caller()).gotoTabloidArticleDetail("3021", "900021");
		host.runUntil(TabloidArticleDetailActivity.class, 10);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("A roof over the market"), 10));
		assertTrue(host.texts().contains("The council plans a glass roof over the square."));

		host.tap("Leave it");
		assertTrue(host.runUntil(() -> server("getTabloidArticleDetail", "articleId", "3021").path("vote").path("options").path(1)
				.path("count").asInt() == 1, 10));

		host.top().findViewById(R.id.false_text).performClick();
		((EditText) host.top().findViewById(R.id.text)).setText("Keep it open");
		host.top().findViewById(R.id.post_comment).performClick();
		assertTrue(host.runUntil(() -> server("getArticleComments", "articleId", "900021").toString().contains("Keep it open"), 10));
	}

	JsonNode server(String method, String name, String value) {
		try {
			return phone.call(method, null, name, value);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
