/*
 * Two tests, each of which launches the app as a new member and waits for FixNavActivity. The
 * first starts MoreActivity directly and checks which column names it lists. The second seeds a
 * grab, a shop, a plain product and a group product. It then taps 更多 in the bar and each of three
 * rows in turn. Each row must open a screen showing its seeded item, and the test returns to the
 * tabbed screen between rows.
 */
package com.dormevio.zhiyue.android.view.activity.fixnav.more;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Member;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** "More" lists the columns that have no tab of their own. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // with shops on, the list runs below a phone's height
public class MoreActivityTest extends AgainstStandIn {

	@Test
	public void moreListsTheColumnsWithoutATab() throws Exception {
		Member.register(phone, "13800000041", "Eve");
		Member.logIn(phone, "13800000041");
		Host host = new Host(false);
		host.launch();
		assertTrue(host.runUntil(FixNavActivity.class, 30) instanceof FixNavActivity);

		MoreActivity.start(host.top());
		assertTrue(host.runUntil(MoreActivity.class, 10) instanceof MoreActivity);
		assertTrue(host.texts(), host.texts().contains("二手"));
		// 社区 has its own footer tab, so it must not be listed here.
		assertFalse(host.texts(), host.texts().contains("社区"));
	}

	/** The 更多 tab's 抢福利, 商业街 and 团购 rows open the grabs, the street and the group-buys, as 我的 → 更多 does. */
	@Test
	public void theMoreTabOpensTheGrabsTheStreetAndTheGroupBuys() throws Exception {
		String token = Member.register(phone, "13800000042", "Fay");
		phone.call("applyGrab", token, "title", "Ten movie tickets", "prefix", "Comment to win");
		String shop = phone.call("orderSimpleCreate", token, "title", "Fay's bakery", "name", "Fay", "tel", "13800000042",
				"address", "3 Hill St").get("itemId").asText();
		// Type "0" is a plain product, expected later as "Rye loaf  ￥8.00".
		phone.call("createOrderProduct", token, "itemId", shop, "name", "Rye loaf", "price", "8", "stock", "9", "type", "0");
		// Type "1" carries a `groupPrice` of 45, and the group-buy row is expected to show "￥45",
		// not the price of 60.
		phone.call("createOrderProduct", token, "itemId", shop, "name", "Cake for four", "price", "60", "stock", "3", "type", "1",
				"groupPrice", "45");
		Member.logIn(phone, "13800000042");
		Member.keepServerColumns();
		Host host = new Host(false);
		host.launch();
		assertTrue(host.runUntil(FixNavActivity.class, 30) instanceof FixNavActivity);
		// Each pair holds the row to tap and the text its screen must show.
		for (String[] row : new String[][] { { "抢福利", "Ten movie tickets" }, { "商业街", "Rye loaf  ￥8.00" }, { "团购", "Cake for four  ￥45" } }) {
			host.tap("更多");
			host.tap(row[0]);
			// Requiring that the top screen is not FixNavActivity stops a match on text still
			// showing under the tab bar.
			assertTrue(host.texts(), host.runUntil(() -> !(host.top() instanceof FixNavActivity) && host.texts().contains(row[1]), 15));
			// Finishing returns to FixNavActivity, so the next tap on 更多 finds the bar.
			host.top().finish();
			host.runUntil(FixNavActivity.class, 10);
		}
	}
}
