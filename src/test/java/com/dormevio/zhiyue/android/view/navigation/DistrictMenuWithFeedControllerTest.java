package com.dormevio.zhiyue.android.view.navigation;

import static org.junit.Assert.assertTrue;

import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Member;
import com.dormevio.zhiyue.android.host.Phone;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ZhiyueServer;

/** J06: a district app (fix nav type 2) opens on the square, whose feed shows what was posted. */
@RunWith(RobolectricTestRunner.class)
public class DistrictMenuWithFeedControllerTest {

	ZhiyueServer server;
	Phone phone;

	@Before
	public void startServer() throws Exception {
		server = Member.startServer(app -> {
			((ObjectNode) app.get("buildParam").get("runtime")).put("hnav", "2");
			((ArrayNode) app.get("columns")).insertObject(0).put("id", "3018").put("itemId", "3018").put("name", "广场")
					.put("type", 18).put("columnType", 18).put("nav", 1);
		});
		phone = new Phone("http://127.0.0.1:" + server.port() + "/");
	}

	@After
	public void stopServer() {
		server.stop();
		Host.forgetEarlierApps();
	}

	@Test
	public void squareFeedShowsThePosts() throws Exception {
		String token = Member.register(phone, "13800000081", "Ida");
		phone.call("postArticle", token, "clipId", "2001", "title", "Night market", "text", "Every Friday by the river");
		Member.logIn(phone, "13800000081");
		Member.keepServerColumns();

		Host host = new Host(false);
		host.launch();
		assertTrue(host.runUntil(FixNavActivity.class, 30) instanceof FixNavActivity);
		assertTrue(((FixNavActivity) host.top()).getController(Navigation.NavType.SQUARE) instanceof DistrictMenuWithFeedController);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Night market"), 15));
	}
}
