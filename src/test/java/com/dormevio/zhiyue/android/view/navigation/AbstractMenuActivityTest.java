/*
 * Starts its own test server for each test, with the app config's runtime set to hnav "0" and navi
 * "1", then launches the app and checks the menu home. The 本地 item opens a feed holding a post
 * made beforehand. The member item opens VipCenterActivity with the member's name. The grid's
 * search item opens SearchResultActivity, which finds a post by its text. startServer and
 * stopServer bracket each test, and stopServer also has Host forget earlier apps so the next
 * launch starts fresh.
 */
package com.dormevio.zhiyue.android.view.navigation;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Member;
import com.dormevio.zhiyue.android.host.Phone;
import com.dormevio.zhiyue.android.view.activity.SearchResultActivity;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ZhiyueServer;

/** An app with a menu home (navi 1, no fixed tabs) opens on the menu of its columns; one opens its feed, 我的 the member centre, 搜索 the search. */
@RunWith(RobolectricTestRunner.class)
public class AbstractMenuActivityTest {

	ZhiyueServer server;
	Phone phone;

	@Before
	public void startServer() throws Exception {
		// The lambda edits the app config before it is served. put returns the same node, so both
		// keys land in the one runtime object.
		server = Member.startServer(app -> ((ObjectNode) app.get("buildParam").get("runtime")).put("hnav", "0").put("navi", "1"));
		// Phone calls this server over the loopback address at the port it picked.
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
		// The post is made through the server before the app launches, so it is already there when
		// the feed loads.
		phone.call("postArticle", token, "clipId", "2001", "title", "Bus times", "text", "Line 3 every ten minutes");
		Member.logIn(phone, "13800000091");

		Host host = new Host(false);
		host.launch();
		// Up to 30 is allowed for the launch to settle on an AbstractMenuActivity before the menu
		// labels are checked.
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

	/** The grid's 搜索 entry (type 5), not only the header's, opens the search, which finds the post. */
	@Test
	public void theSearchEntryOpensTheSearch() throws Exception {
		String token = Member.register(phone, "13800000093", "Lea");
		phone.call("postArticle", token, "clipId", "2001", "title", "Ferry times", "text", "Every hour");
		Member.logIn(phone, "13800000093");
		Host host = new Host(false);
		host.launch();
		assertTrue(host.runUntil(() -> host.top() instanceof GridMenuActivity, 30));
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("\u672c\u5730"), 10));
		GridView grid = host.top().findViewById(R.id.nav_grid_pager);
		// The loop keeps the last grid child whose text matches, so entry stays null if none does.
		// Every child is cast to TextView, so a grid holding other views throws.
		View entry = null;
		for (int i = 0; i < grid.getChildCount(); i++) {
			entry = "\u641c\u7d22".equals(((TextView) grid.getChildAt(i)).getText().toString()) ? grid.getChildAt(i) : entry;
		}
		Host.touch(host.top().getWindow().getDecorView(), entry);
		SearchResultActivity search = (SearchResultActivity) host.runUntil(SearchResultActivity.class, 10);
		((EditText) ((ViewGroup) search.findViewById(R.id.plain_content)).getChildAt(0)).setText("ferry");
		host.tap("\u641c\u7d22\u6587\u7ae0");
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Ferry times"), 10));
	}
}
