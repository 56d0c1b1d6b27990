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

/** J10: the tag selector of a column shows the column's tag groups; a tag reopens the column with only its posts. */
@RunWith(RobolectricTestRunner.class)
public class ClipTagFilterSelectorActivityTest {

	ZhiyueServer server;
	Phone phone;

	@Before
	public void startServer() throws Exception {
		server = Member.startServer(app -> {
			ObjectNode group = ((ObjectNode) app.get("columns").get(0)).putArray("tags").addObject();
			group.put("tagId", "g1").put("name", "Housing");
			group.putArray("children").addObject().put("tagId", "t1").put("name", "To let");
		});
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
		phone.call("postArticle", token, "clipId", "2001", "tagId", "t1", "title", "Room near the park", "text", "Quiet, sunny");
		phone.call("postArticle", token, "clipId", "2001", "title", "Lost keys", "text", "Blue key ring");
		Member.logIn(phone, "13800000071");
		Host host = new Host(false);
		host.launch();
		assertTrue(host.runUntil(FixNavActivity.class, 30) instanceof FixNavActivity);

		MainMeta meta = new MainMeta("2001", "本地", IReLoadableMainActivity.DataType.CLIP_FEED, 1, true, false, null, null);
		ClipTagFilterSelectorActivity.start(host.top(), "2001", "本地", meta);
		assertTrue(host.runUntil(ClipTagFilterSelectorActivity.class, 10) instanceof ClipTagFilterSelectorActivity);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Housing") && host.texts().contains("To let"), 10));
		host.tap("To let");
		assertTrue(host.runUntil(() -> !(host.top() instanceof ClipTagFilterSelectorActivity)
				&& host.texts().contains("Room near the park"), 10));
		assertTrue(host.texts(), host.texts().contains("To let"));
		assertFalse(host.texts(), host.texts().contains("Lost keys"));
	}
}
