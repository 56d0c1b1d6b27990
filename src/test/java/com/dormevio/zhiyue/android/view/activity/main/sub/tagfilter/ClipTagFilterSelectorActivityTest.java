/*
 * Builds a server whose first column carries one tag group of three tags, posts one tagged and one
 * untagged article to column 2001, then drives the app from launch into the tag selector and back
 * to the filtered column. A new server and phone are built before each test. After each test the
 * server is stopped and Host.forgetEarlierApps runs.
 */
package com.dormevio.zhiyue.android.view.activity.main.sub.tagfilter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Member;
import com.dormevio.zhiyue.android.host.Phone;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.dormevio.zhiyue.android.view.activity.main.IReLoadableMainActivity;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ZhiyueServer;

/** The tag selector of a column shows the column's tag groups, each with all its tags; a tag reopens the column with only its posts. */
@RunWith(RobolectricTestRunner.class)
public class ClipTagFilterSelectorActivityTest {

	ZhiyueServer server;
	Phone phone;

	@Before
	public void startServer() throws Exception {
		server = Member.startServer(app -> {
			// The first column of the app description gains a tags array with a single group, g1,
			// holding three children; the selector should show the group name followed by all
			// three in this order.
			ObjectNode group = ((ObjectNode) app.get("columns").get(0)).putArray("tags").addObject();
			group.put("tagId", "g1").put("name", "Housing");
			com.fasterxml.jackson.databind.node.ArrayNode tags = group.putArray("children");
			tags.addObject().put("tagId", "t1").put("name", "To let");
			tags.addObject().put("tagId", "t2").put("name", "Rooms");
			tags.addObject().put("tagId", "t3").put("name", "Wanted");
		});
		// The phone reaches the server on whatever port it was started on.
		phone = new Phone("http://127.0.0.1:" + server.port() + "/");
	}

	@After
	public void stopServer() {
		server.stop();
		Host.forgetEarlierApps();
	}

	@Test
	public void tagGroupsShowAndATagReopensTheColumn() throws Exception {
		String token = Member.register(phone, "13800000071", "Hal");
		// Only this article carries t3, the last of the group's three tags, so filtering by it
		// should keep this one and drop the untagged article posted next.
		phone.call("postArticle", token, "clipId", "2001", "tagId", "t3", "title", "Room near the park", "text", "Quiet, sunny");
		phone.call("postArticle", token, "clipId", "2001", "title", "Lost keys", "text", "Blue key ring");
		Member.logIn(phone, "13800000071");
		Host host = new Host(false);
		host.launch();
		assertTrue(host.runUntil(FixNavActivity.class, 30) instanceof FixNavActivity);

		// Column metadata handed to the selector; its clipId, 2001, matches the column both
		// articles were posted to.
		MainMeta meta = new MainMeta("2001", "本地", IReLoadableMainActivity.DataType.CLIP_FEED, 1, true, false, null, null);
		ClipTagFilterSelectorActivity.start(host.top(), "2001", "本地", meta);
		assertTrue(host.runUntil(ClipTagFilterSelectorActivity.class, 10) instanceof ClipTagFilterSelectorActivity);
		// every tag of the group shows, and the last one too can be tapped
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Housing | To let | Rooms | Wanted"), 10));
		host.tap("Wanted");
		// Waits for two things: the selector must leave the top, and the reopened column must load
		// the tagged article. Either alone could pass early.
		assertTrue(host.runUntil(() -> !(host.top() instanceof ClipTagFilterSelectorActivity)
				&& host.texts().contains("Room near the park"), 10));
		// The reopened column names the chosen tag and leaves out the article with no tag.
		assertTrue(host.texts(), host.texts().contains("Wanted"));
		assertFalse(host.texts(), host.texts().contains("Lost keys"));
	}
}
