/*
 * One test: a member posts two second-hand items into column 2003, logs in, and the app is
 * launched. Once the tabbed screen shows, MoreActivity is started and its 二手 row is tapped. The
 * list must then show each item's title next to its price.
 */
package com.dormevio.zhiyue.android.view.activity.main.sub;

import static org.junit.Assert.assertTrue;

import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Member;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.dormevio.zhiyue.android.view.activity.fixnav.more.MoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The second-hand column, opened from "More", lists the items offered with their price. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // with shops on, the list runs below a phone's height
public class SecondHandViewControllerTest extends AgainstStandIn {

	@Test
	public void secondHandColumnListsTheOfferedItems() throws Exception {
		String token = Member.register(phone, "13800000101", "Kim");
		// `salePrice` is a whole number, and the row is expected to show it as given with 元 after
		// it, as in "125元".
		phone.call("postSecondHand", token, "clipId", "2003", "title", "Old bicycle", "text", "Blue, 26 inch",
				"salePrice", "125", "tradeType", "0");
		phone.call("postSecondHand", token, "clipId", "2003", "title", "Reading lamp", "text", "Brass, works",
				"salePrice", "60", "tradeType", "0");
		Member.logIn(phone, "13800000101");
		Host host = new Host(false);
		host.launch();
		assertTrue(host.runUntil(FixNavActivity.class, 30) instanceof FixNavActivity);

		MoreActivity.start(host.top());
		assertTrue(host.runUntil(MoreActivity.class, 10) instanceof MoreActivity);
		host.tap("二手");
		// Waiting for the first item means the list has loaded, so both rows can be checked at
		// once without waiting again.
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Old bicycle"), 15));
		// The whole row text is matched, so any change to the separator or to the price's form
		// fails this check.
		assertTrue(host.texts(), host.texts().contains("Old bicycle | 125元"));
		assertTrue(host.texts(), host.texts().contains("Reading lamp | 60元"));
	}
}
