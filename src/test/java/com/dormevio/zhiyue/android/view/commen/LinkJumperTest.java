package com.dormevio.zhiyue.android.view.commen;

import static org.junit.Assert.assertTrue;

import com.dormevio.zhiyue.android.api.model.meta.LinkBvo;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Member;
import com.dormevio.zhiyue.android.host.Phone;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumActivity;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ZhiyueServer;

/** J13: a banner or feed link taken from the main screen opens what it points at. */
@RunWith(RobolectricTestRunner.class)
public class LinkJumperTest {

	ZhiyueServer server;
	Phone phone;

	@Before
	public void startServer() throws Exception {
		server = Host.startServer();
		phone = new Phone("http://127.0.0.1:" + server.port() + "/");
	}

	@After
	public void stopServer() {
		server.stop();
		Host.forgetEarlierApps();
	}

	@Test
	public void articleLinkOpensTheArticle() throws Exception {
		String token = Member.register(phone, "13800000031", "Dee");
		String articleId = phone.call("postArticle", token, "clipId", "2001", "title", "Fair on Sunday", "text",
				"Stalls open at nine").get("extra").asText();
		Member.logIn(phone, "13800000031");
		Host host = new Host(false);
		host.launch();
		assertTrue(host.runUntil(FixNavActivity.class, 30) instanceof FixNavActivity);

		LinkBvo link = new LinkBvo();
		link.setType(LinkJumper.LINK_TYPE_ARTICLE);
		link.setId(articleId);
		link.setNeedLogin(1);
		assertTrue(LinkJumper.jump(host.top(), link));
		assertTrue(host.runUntil(ArticleForumActivity.class, 10) instanceof ArticleForumActivity);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Fair on Sunday"), 10));
	}
}
