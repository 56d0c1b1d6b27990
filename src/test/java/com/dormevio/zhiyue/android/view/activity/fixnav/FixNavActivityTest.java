package com.dormevio.zhiyue.android.view.activity.fixnav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Member;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J04 (with J05's forum feed), with the shipped data file: the fixed bottom tabs, each labelled, switch between
 * the column feeds, each showing its own posts.
 */
@RunWith(RobolectricTestRunner.class)
public class FixNavActivityTest extends AgainstStandIn {

	@Test
	public void bottomTabsSwitchBetweenColumnFeeds() throws Exception {
		String token = Member.register(phone, "13800000011", "Bea");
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
		String[] labels = { "本地", "社区", "我的", "更多" };
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], ((TextView) footer.getChildAt(i).findViewById(R.id.desc)).getText().toString());
		}
		footer.getChildAt(1).performClick();
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Book swap"), 10));
		assertFalse(host.texts(), host.texts().contains("Tide table"));
		footer.getChildAt(0).performClick();
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Tide table"), 10));
		assertFalse(host.texts(), host.texts().contains("Book swap"));
	}
}
