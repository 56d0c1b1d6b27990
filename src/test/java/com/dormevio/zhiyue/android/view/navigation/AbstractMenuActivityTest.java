package com.dormevio.zhiyue.android.view.navigation;

import static org.junit.Assert.assertTrue;

import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Member;
import com.dormevio.zhiyue.android.host.Phone;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ZhiyueServer;

/** J12: an app with a menu home (navi 1, no fixed tabs) opens on the menu of its columns; one opens its feed, 我的 the member centre. */
@RunWith(RobolectricTestRunner.class)
public class AbstractMenuActivityTest {

	ZhiyueServer server;
	Phone phone;

	@Before
	public void startServer() throws Exception {
		server = Member.startServer(app -> ((ObjectNode) app.get("buildParam").get("runtime")).put("hnav", "0").put("navi", "1"));
		phone = new Phone("http://127.0.0.1:" + server.port() + "/");
	}

	@After
	public void stopServer() {
		server.stop();
		Host.forgetEarlierApps();
	}

	@Test
	public void menuItemOpensTheColumnFeed() throws Exception {
		String token = Member.register(phone, "13800000091", "Jon");
		phone.call("postArticle", token, "clipId", "2001", "title", "Bus times", "text", "Line 3 every ten minutes");
		Member.logIn(phone, "13800000091");

		Host host = new Host(false);
		host.launch();
		assertTrue(host.runUntil(() -> host.top() instanceof AbstractMenuActivity, 30));
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("本地"), 10));
		host.tap("本地");
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Bus times"), 15));
	}

	/** The member column (type 14) of the menu opens the member centre. */
	@Test
	public void theMemberColumnOpensTheMemberCentre() throws Exception {
		Member.register(phone, "13800000092", "Kim");
		Member.logIn(phone, "13800000092");

		Host host = new Host(false);
		host.launch();
		assertTrue(host.runUntil(() -> host.top() instanceof AbstractMenuActivity, 30));
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("\u6211\u7684"), 10));
		host.tap("\u6211\u7684");
		assertTrue(host.texts(), host.runUntil(com.dormevio.zhiyue.android.view.activity.vip.VipCenterActivity.class, 10)
				instanceof com.dormevio.zhiyue.android.view.activity.vip.VipCenterActivity);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Kim"), 10));
	}
}
