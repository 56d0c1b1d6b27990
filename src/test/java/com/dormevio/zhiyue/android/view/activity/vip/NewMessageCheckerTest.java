/*
 * Each test starts its own server with an app configuration changed to add a square column, and
 * stops it afterwards. Unlike the other tests here, this class does not extend AgainstStandIn and
 * builds its own Phone from the server's port. Each test prepares the server data, logs in through
 * Member, keeps the server columns, launches the app and waits for FixNavActivity. It then checks
 * either the unread badge or the level notice and its share.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Member;
import com.dormevio.zhiyue.android.host.Phone;
import com.dormevio.zhiyue.android.model.manager.AppCountsManager;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.Kept;
import server.ZhiyueServer;

/** The background check, started with the main screen, reloads the unread counts and lights the message badge, and tells of a new level. */
@RunWith(RobolectricTestRunner.class)
public class NewMessageCheckerTest {

	/**
	 * Set before each test and stopped after it.
	 */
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
		// A second user comments twice on the post, so the badge must read 2.
		String other = phone.signIn("13800000022");
		phone.call("commentArticle", other, "articleId", postId, "sts", "Still available?");
		phone.call("commentArticle", other, "articleId", postId, "sts", "Which colour?");
		Member.logIn(phone, "13900000021");
		Member.keepServerColumns();

		Host host = new Host(false);
		host.launch();
		assertTrue(host.runUntil(FixNavActivity.class, 30) instanceof FixNavActivity);
		// The badge is looked up on the top activity once the main screen is up. It must become
		// visible within 10 and read 2.
		TextView badge = host.top().findViewById(R.id.cue_number);
		assertTrue(host.runUntil(() -> badge.getVisibility() == View.VISIBLE, 10));
		assertEquals("2", badge.getText().toString());
	}

	/** The check that finds the user a level higher shows the notice, which shares the level with the user's page. */
	@Test
	public void aNewLevelShowsTheNoticeThatSharesIt() throws Exception {
		Phone phone = new Phone("http://127.0.0.1:" + server.port() + "/");
		String token = Member.register(phone, "13900000049", "Gus");
		String id = phone.call("userMe", token).path("userId").asText();
		Member.logIn(phone, "13900000049");
		Member.keepServerColumns();
		Host host = new Host(false);
		host.launch();
		assertTrue(host.runUntil(FixNavActivity.class, 30) instanceof FixNavActivity);
		AppCountsManager counts = ZhiyueApplication.getApplication().getZhiyueModel().getAppCountsManager();
		// Waits until the counts for this user id have loaded, then expects level 1 before any of
		// the posts.
		assertTrue(host.runUntil(() -> counts.getAppCounts(id) != null, 10));
		assertEquals(1, counts.getAppCounts(id).getUser().getLevel());

		// posts that earn the user the 100 points of Lv.2
		for (int i = 0; i < 45; i++) {
			// Each call makes a separate post, titled Day 0 to Day 44.
			phone.call("postArticle", token, "clipId", "2001", "title", "Day " + i, "text", "Walked the dog");
		}
		// The checker is woken at once rather than left to its next run, and it must then show the
		// notice dialog.
		ZhiyueApplication.getApplication().wakeUpNewMessageChecker();
		assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10));
		assertTrue(Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您已升级到 Lv.2") != null);
		host.tap("分享");
		host.tap("微信好友");
		// The WeChat share is read from the phone's log, with the level text, the app name and the
		// user's page on this server's port.
		assertTrue(phone.log(), phone.log().contains("[wechat] shared: 我在Zhiyue升到了Lv.2 | Zhiyue | http://127.0.0.1:" + server.port() + "/u/" + id));
		// The server's share count for the user's number must reach 1.
		assertTrue(host.runUntil(() -> Kept.userShares(server, "13900000049") == 1, 10));
	}
}
