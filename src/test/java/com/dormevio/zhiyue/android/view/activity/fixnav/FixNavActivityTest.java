/*
 * Three tests, each of which seeds the server through `phone`, logs in, launches the app and waits
 * up to 30 for the tabbed screen. The first posts into two columns (clipIds 2001 and 2002) and
 * taps footer tabs by index. It checks that each tab's feed shows only its own post. The second
 * uses `Kept.name` to give one account a name already held, so the launch goes through
 * VipInfoRenameActivity first. After saving, the article feed must still be showing. The third
 * restarts the server with one column moved into the bar and measures that 更多 still ends inside
 * the footer.
 */
package com.dormevio.zhiyue.android.view.activity.fixnav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Member;
import com.dormevio.zhiyue.android.host.Phone;
import com.dormevio.zhiyue.android.view.activity.vip.VipInfoRenameActivity;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Kept;

/**
 * With the shipped data file, the fixed bottom tabs, each labelled, switch between
 * the column feeds, each showing its own posts.
 */
@RunWith(RobolectricTestRunner.class)
public class FixNavActivityTest extends AgainstStandIn {

	@Test
	public void bottomTabsSwitchBetweenColumnFeeds() throws Exception {
		String token = Member.register(phone, "13800000011", "Bea");
		// Each post goes to a different column, so each one should show under one tab only.
		phone.call("postArticle", token, "clipId", "2001", "title", "Tide table", "text", "High tide at six");
		phone.call("postArticle", token, "clipId", "2002", "title", "Book swap", "text", "Bring two, take two");
		Member.logIn(phone, "13800000011");

		Host host = new Host(false);
		host.launch();
		assertTrue(host.runUntil(FixNavActivity.class, 30) instanceof FixNavActivity);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Tide table"), 10));

		// the footer holds one item per tab column, in the columns' order: 本地 (list), 社区 (forum), 我的,
		// each with its label, then 更多
		ViewGroup footer = host.top().findViewById(R.id.nav_fix_footer);
		// Footer child i must carry labels[i], which puts 更多 at index 3, after the three column
		// tabs.
		String[] labels = { "本地", "社区", "我的", "更多" };
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], ((TextView) footer.getChildAt(i).findViewById(R.id.desc)).getText().toString());
		}
		// Index 1 is 社区; the `assertFalse` below shows that the feed is replaced, not added to.
		footer.getChildAt(1).performClick();
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Book swap"), 10));
		assertFalse(host.texts(), host.texts().contains("Tide table"));
		footer.getChildAt(0).performClick();
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Tide table"), 10));
		assertFalse(host.texts(), host.texts().contains("Book swap"));
	}

	/** A name another user holds is renamed when the app opens; the feed it opened on stays, with its tab. */
	@Test
	public void renamingWhenTheAppOpensLeavesTheFeedShowing() throws Exception {
		String token = Member.register(phone, "13800000012", "Cy");
		phone.call("postArticle", token, "clipId", "2001", "title", "Tide table", "text", "High tide at six");
		Member.register(phone, "13800000013", "Dee");
		// This gives the second account the same name as the first on the server, and the launch
		// must then stop on VipInfoRenameActivity.
		Kept.name(server, "13800000013", "Cy");
		Member.logIn(phone, "13800000013");

		Host host = new Host(false);
		host.launch();
		Activity rename = host.runUntil(VipInfoRenameActivity.class, 30);
		assertTrue(String.valueOf(rename), rename instanceof VipInfoRenameActivity);
		((EditText) ((ViewGroup) rename.findViewById(R.id.plain_content)).getChildAt(0)).setText("Dee");
		// The name typed into the first child of `plain_content` is the account's own registered
		// name.
		host.tap("保存");
		assertTrue(host.texts(), host.runUntil(() -> host.top() instanceof FixNavActivity && host.texts().contains("Tide table"), 10));
		// The feed is checked again after a further run, so that a feed dropped after its first
		// showing would fail the test.
		host.run(1);
		assertTrue(host.texts(), host.texts().contains("Tide table"));
		// The `navigation` field's current entry must still be of type ARTICLE.
		assertEquals(Navigation.NavType.ARTICLE, ((FixNavActivity) host.top()).navigation.getCurNavData().getType());
	}

	/** With a column in the middle of the bar, every tab and 更多 still fit the screen's width. */
	@Test
	public void aMiddleColumnLeavesRoomForMore() throws Exception {
		// The default server is stopped and a new one started, whose app data is edited before
		// use.
		server.stop();
		server = Member.startServer(app -> {
			for (JsonNode column : app.get("columns")) {
				// Only column 2037 gets `nav` 2; every other column is left as it was.
				if ("2037".equals(column.get("id").asText())) {
					((ObjectNode) column).put("nav", 2);
				}
			}
		});
		// The new server has its own port, so `phone` is rebuilt to point at it.
		phone = new Phone("http://127.0.0.1:" + server.port() + "/");
		Member.register(phone, "13800000014", "Eli");
		Member.logIn(phone, "13800000014");
		Member.keepServerColumns();

		Host host = new Host(false);
		host.launch();
		assertTrue(host.runUntil(FixNavActivity.class, 30) instanceof FixNavActivity);
		host.run(1);
		ViewGroup footer = host.top().findViewById(R.id.nav_fix_footer);
		// 更多 is the footer's last child, and its right edge may be at most the footer's width.
		View more = footer.getChildAt(footer.getChildCount() - 1);
		assertEquals("更多", ((TextView) more.findViewById(R.id.desc)).getText().toString());
		assertTrue(more.getRight() + " > " + footer.getWidth(), more.getRight() <= footer.getWidth());
	}
}
