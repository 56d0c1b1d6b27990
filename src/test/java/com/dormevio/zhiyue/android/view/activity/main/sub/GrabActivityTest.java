package com.dormevio.zhiyue.android.view.activity.main.sub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Member;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumNewActivity;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.dormevio.zhiyue.android.view.activity.fixnav.more.MoreActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The grab column (type 25) from 更多 lists the grabs running, of all users; a tap opens the grab post. Its grab
 * button (commentGrab, which no screen of the app shows yet) takes part once while the grab runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // room for every row of 更多
public class GrabActivityTest extends AgainstStandIn {

	@After
	public void forgetApps() {
		Host.forgetEarlierApps();
	}

	@Test
	public void listsTheRunningGrabsAndOpensOne() throws Exception {
		String ida = Member.register(phone, "13800000181", "Ida");
		phone.call("applyGrab", ida, "title", "Ten movie tickets", "prefix", "Comment to win");
		phone.call("applyGrab", ida, "title", "Spring tea", "endTime", "1000000000");
		phone.call("applyGrab", Member.register(phone, "13800000182", "Jon"), "title", "A week of bread", "prefix", "First ten");
		Member.logIn(phone, "13800000181");
		Member.keepServerColumns();
		Host host = new Host(false);
		host.launch();
		assertTrue(host.runUntil(FixNavActivity.class, 30) instanceof FixNavActivity);
		MoreActivity.start(host.top());
		assertTrue(host.runUntil(MoreActivity.class, 10) instanceof MoreActivity);
		host.tap("抢福利");
		assertTrue(host.runUntil(GrabActivity.class, 10) instanceof GrabActivity);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Ten movie tickets"), 15));
		assertTrue(host.texts(), host.texts().contains("A week of bread | First ten | Ten movie tickets | Comment to win"));
		assertFalse(host.texts(), host.texts().contains("Spring tea"));

		host.tap("A week of bread");
		Activity post = host.runUntil(ArticleForumNewActivity.class, 15);
		assertTrue(String.valueOf(post), post instanceof ArticleForumNewActivity);
	}

	@Test
	public void theGrabButtonTakesPartOnceWhileTheGrabRuns() throws Exception {
		String ida = Member.register(phone, "13800000181", "Ida");
		String running = phone.call("applyGrab", ida, "title", "Ten movie tickets").path("extra").asText();
		String ended = phone.call("applyGrab", ida, "title", "Spring tea", "endTime", "1000000000").path("extra").asText();
		Member.register(phone, "13800000183", "Kay");
		ZhiyueModel model = Member.logIn(phone, "13800000183");
		assertEquals(0, model.commentGrab(running).getCode());
		assertEquals("\u5df2\u7ecf\u62a2\u8fc7\u4e86", model.commentGrab(running).getMessage());
		assertEquals("\u6d3b\u52a8\u5df2\u7ed3\u675f", model.commentGrab(ended).getMessage());
		assertEquals(1, phone.call("getArticleDetailJSONFromId", null, "id", running).path("stat").path("comments").asInt());
	}
}
