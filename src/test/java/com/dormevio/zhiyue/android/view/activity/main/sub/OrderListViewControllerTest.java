/*
 * One test: a member opens a shop on the server through `orderSimpleCreate`, logs in, and the app
 * is launched. Once the tabbed screen shows, MoreActivity is started directly and its 商店 row is
 * tapped. The shop's title must then appear within 15.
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


/** A shop column (sub type ORDER), opened from "More", lists the shops people opened. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // "More" lists every column below its own entries
public class OrderListViewControllerTest extends AgainstStandIn {

	@Test
	public void shopColumnListsTheShops() throws Exception {
		String token = Member.register(phone, "13800000111", "Lou");
		// Only the title is checked later; the other fields are what `orderSimpleCreate` is given
		// to make the shop.
		phone.call("orderSimpleCreate", token, "title", "Corner bakery", "name", "Lou", "tel", "13800000111",
				"address", "5 Mill Lane", "desc", "Bread and cakes");
		Member.logIn(phone, "13800000111");
		Member.keepServerColumns();
		Host host = new Host(false);
		host.launch();
		assertTrue(host.runUntil(FixNavActivity.class, 30) instanceof FixNavActivity);

		MoreActivity.start(host.top());
		assertTrue(host.runUntil(MoreActivity.class, 10) instanceof MoreActivity);
		host.tap("商店");
		// The list is filled from the server after the screen opens, so the test waits for the
		// title instead of checking at once.
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Corner bakery"), 15));
	}
}
