package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Member;
import com.dormevio.zhiyue.android.host.Phone;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ZhiyueServer;

/** J49: the background check, started with the main screen, reloads the unread counts and lights the message badge. */
@RunWith(RobolectricTestRunner.class)
public class NewMessageCheckerTest {

	ZhiyueServer server;

	@Before
	public void startServer() throws Exception {
		// a district app, whose square shows the unread messages on its message button
		server = Member.startServer(app -> {
			((ObjectNode) app.get("buildParam").get("runtime")).put("hnav", "2");
			((ArrayNode) app.get("columns")).insertObject(0).put("id", "3018").put("itemId", "3018").put("name", "广场")
					.put("type", 18).put("columnType", 18).put("nav", 1);
		});
	}

	@After
	public void stopServer() {
		server.stop();
		Host.forgetEarlierApps();
	}

	@Test
	public void twoCommentsOnTheUsersPostLightTheBadgeFromTheAppsStart() throws Exception {
		Phone phone = new Phone("http://127.0.0.1:" + server.port() + "/");
		String token = Member.register(phone, "13900000021", "Ann");
		String postId = phone.call("postArticle", token, "clipId", "2001", "title", "Bike", "text", "Bike for sale")
				.get("extra").asText();
		String other = phone.signIn("13800000022");
		phone.call("commentArticle", other, "articleId", postId, "sts", "Still available?");
		phone.call("commentArticle", other, "articleId", postId, "sts", "Which colour?");
		Member.logIn(phone, "13900000021");
		Member.keepServerColumns();

		Host host = new Host(false);
		host.launch();
		assertTrue(host.runUntil(FixNavActivity.class, 30) instanceof FixNavActivity);
		TextView badge = host.top().findViewById(R.id.cue_number);
		assertTrue(host.runUntil(() -> badge.getVisibility() == View.VISIBLE, 10));
		assertEquals("2", badge.getText().toString());
	}
}
