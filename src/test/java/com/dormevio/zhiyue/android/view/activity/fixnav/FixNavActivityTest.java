package com.dormevio.zhiyue.android.view.activity.fixnav;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.dormevio.zhiyue.android.R;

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

/** J04 (with J05's forum feed): the fixed bottom tabs switch between the column feeds, each showing its own posts. */
@RunWith(RobolectricTestRunner.class)
public class FixNavActivityTest {

	ZhiyueServer server;
	Phone phone;

	@Before
	public void startServer() throws Exception {
		// the first column as the home feed tab (column type 12): Navigation keys tabs by their column's
		// type, so the data file's two columns of type 0 would be one tab
		server = Member.startServer(app -> ((ObjectNode) app.get("columns").get(0)).put("columnType", 12).put("type", 12));
		phone = new Phone("http://127.0.0.1:" + server.port() + "/");
	}

	@After
	public void stopServer() {
		server.stop();
		Host.forgetEarlierApps();
	}

	@Test
	public void bottomTabsSwitchBetweenColumnFeeds() throws Exception {
		String token = Member.register(phone, "13800000011", "Bea");
		phone.call("postArticle", token, "clipId", "2001", "title", "Tide table", "text", "High tide at six");
		phone.call("postArticle", token, "clipId", "2002", "title", "Book swap", "text", "Bring two, take two");
		Member.logIn(phone, "13800000011");
		Member.keepServerColumns();

		Host host = new Host(false);
		host.launch();
		assertTrue(host.runUntil(FixNavActivity.class, 30) instanceof FixNavActivity);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Tide table"), 10));

		// the footer holds one item per tab column, in the columns' order: 本地 (list), 社区 (forum), 我的
		ViewGroup footer = host.top().findViewById(R.id.nav_fix_footer);
		footer.getChildAt(1).performClick();
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Book swap"), 10));
		assertFalse(host.texts(), host.texts().contains("Tide table"));
		footer.getChildAt(0).performClick();
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Tide table"), 10));
		assertFalse(host.texts(), host.texts().contains("Book swap"));
	}
}
