package com.dormevio.zhiyue.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import com.dormevio.zhiyue.android.sqlite.manager.DBCommentContentManager;
import com.dormevio.zhiyue.android.sqlite.model.DBCommentContent;
import com.dormevio.zhiyue.android.view.activity.factory.CommentActivityFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.ZhiyueServer;

/** J16/J17: the comment screen posts a comment, and keeps an unsent one as a draft for the article. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CommentActivityTest {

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
	public void postsACommentAndKeepsAnUnsentOneAsDraft() throws Exception {
		Host host = new Host(false);
		CommentActivityFactory.startForResult(caller(), articleId, articleId, 1, 3);
		host.runUntil(CommentActivity.class, 10);
		((EditText) host.top().findViewById(R.id.text)).setText("Me too");
		host.tap("\u53d1\u9001");
		assertTrue(host.runUntil(() -> comments().contains("Me too"), 10));
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Me too") && host.texts().contains("Bring a bag"), 10));
		// the sent text leaves the input once the app has the server's answer
		assertTrue(host.runUntil(() -> ((EditText) host.top().findViewById(R.id.text)).getText().length() == 0, 10));

		((EditText) host.top().findViewById(R.id.text)).setText("Half a thought");
		host.top().finish();
		host.run(1);
		CommentActivityFactory.startForResult(caller(), articleId, articleId, 2, 3);
		host.runUntil(CommentActivity.class, 10);
		host.run(1);
		assertEquals("Half a thought", ((EditText) host.top().findViewById(R.id.text)).getText().toString());
		assertFalse(comments().contains("Half a thought"));
	}

	@Test
	public void dropsADraftOlderThanTwoDays() {
		String userId = ZhiyueApplication.getApplication().getZhiyueModel().getUserId();
		DBCommentContentManager drafts = new DBCommentContentManager(RuntimeEnvironment.getApplication());
		long threeDaysAgo = System.currentTimeMillis() - 3 * 24 * 3600 * 1000L;
		drafts.addCommentContent(new DBCommentContent(userId, "article", articleId, "0", "Stale words", "" + threeDaysAgo));

		Host host = new Host(false);
		CommentActivityFactory.startForResult(caller(), articleId, articleId, 1, 3);
		host.runUntil(CommentActivity.class, 10);
		assertEquals("", ((EditText) host.top().findViewById(R.id.text)).getText().toString());
		assertNull(drafts.getCommentContent(userId, "article", articleId, "0").getCommentText());
	}

	@Test
	public void repliesToAComment() throws Exception {
		Host host = new Host(false);
		CommentActivityFactory.startForResult(caller(), articleId, articleId, 1, 3);
		host.runUntil(CommentActivity.class, 10);
		host.runUntil(() -> host.texts().contains("Bring a bag"), 10);
		host.tap("\u56de\u590d");
		((EditText) host.top().findViewById(R.id.text)).setText("Paper or cloth?");
		host.tap("\u53d1\u9001");
		assertTrue(host.runUntil(() -> comments().contains("Paper or cloth?"), 10));
		assertEquals("Bring a bag", phone.call("getArticleComments", null, "articleId", articleId).path("items").path(0)
				.path("quote").path("message").asText());
	}

	String comments() {
		try {
			return phone.call("getArticleComments", null, "articleId", articleId).toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
