package com.dormevio.zhiyue.android.view.activity.article.tabloid.view;

import static org.junit.Assert.assertFalse;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.ZhiyueServer;

/** J23: a tabloid comment's talk shows the comment and its replies only; a reply in it reaches the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class TabloidCommentTalkActivityTest {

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

	String first;

	@Test
	public void showsTheTalkAndRepliesInIt() throws Exception {
		first = phone.call("commentArticle", annToken, "articleId", "900021", "sts", "Glass gets dirty").path("cmts").path("items")
				.path(0).path("id").asText();
		String carl = phone.signIn("13700000003");
		phone.call("userUpdate", carl, "name", "Carl", "gender", "1");
		phone.call("commentArticle", carl, "articleId", "900021", "sts", "Rain cleans it", "source", first);
		phone.call("commentArticle", carl, "articleId", "900021", "sts", "Unrelated note");

		Host host = new Host(false);
		TabloidCommentTalkActivity.start(caller(), first, "900021", "900021");
		host.runUntil(TabloidCommentTalkActivity.class, 10);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Rain cleans it"), 10));
		assertTrue(host.texts().contains("Glass gets dirty"));
		assertFalse(host.texts().contains("Unrelated note"));

		host.tap("Glass gets dirty");
		host.tap("\u56de\u590d");
		((EditText) host.top().findViewById(R.id.text)).setText("Wipers then");
		host.top().findViewById(R.id.post_comment).performClick();
		assertTrue(host.runUntil(() -> talk().contains("Wipers then"), 10));
	}

	String talk() {
		try {
			return phone.call("getTabloidArticleCommentList", null, "direction", first).toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
