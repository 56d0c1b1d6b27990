package com.dormevio.zhiyue.android.view.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Member;
import com.dormevio.zhiyue.android.host.Phone;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ZhiyueServer;

/** A deep link (zhiyue://article?id=…) opens the app and then the article it names. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	ZhiyueServer server;
	Phone phone;

	@Before
	public void startServer() throws Exception {
		// The lambda edits the app's configuration node at buildParam.runtime before the server
		// serves it.
		server = Member.startServer(app -> ((com.fasterxml.jackson.databind.node.ObjectNode) app.with("buildParam")
				.with("runtime")).put("mochuangAndroidKey", "mw-key"));
		phone = new Phone("http://127.0.0.1:" + server.port() + "/");
	}

	@After
	public void stopServer() {
		server.stop();
		Host.forgetEarlierApps();
	}

	@Test
	public void articleLinkOpensTheArticle() throws Exception {
		String token = Member.register(phone, "13800000061", "Gus");
		String articleId = phone.call("postArticle", token, "clipId", "2001", "title", "Choir tonight", "text",
				"Church hall at seven").get("extra").asText();
		Member.logIn(phone, "13800000061");

		Host host = new Host(false);
		Member.open(host, new Intent(Intent.ACTION_VIEW, Uri.parse("zhiyue://article?id=" + articleId))
				.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class));
		// The splash screen comes first, hence the longer limit of 30 before the article page.
		assertTrue(host.runUntil(ArticleForumActivity.class, 30) instanceof ArticleForumActivity);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Choir tonight"), 10));
	}
}
