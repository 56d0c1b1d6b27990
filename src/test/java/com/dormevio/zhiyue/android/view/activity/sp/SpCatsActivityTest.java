/*
 * Opens 更多 from the main screen, enters the shop categories screen, and checks that each category
 * lists only its own shops. Two providers are seeded before launch: Una in category 61, which the
 * screen titles 家政, and Vic in 62, titled 维修. After the first category, 返回 goes back to 更多.
 * Reopening the categories must show both again before the second one is tapped.
 */
package com.dormevio.zhiyue.android.view.activity.sp;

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

/** The shop categories column (type 19) from 更多 lists the categories; a tap lists that category's shops. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // room for every row of 更多
public class SpCatsActivityTest extends AgainstStandIn {

	@Test
	public void categoriesThenTheirShops() throws Exception {
		phone.call("updateProvider", Member.register(phone, "13800000191", "Vic"), "content",
				"{\"name\":\"Vic's heating\",\"category_id\":\"62\",\"detail\":[{\"location_where\":\"12 Kiln Row\"}]}");
		phone.call("updateProvider", Member.register(phone, "13800000192", "Una"), "content",
				"{\"name\":\"Una cleans\",\"category_id\":\"61\",\"detail\":[{\"location_where\":\"3 Dock Street\"}]}");
		Member.logIn(phone, "13800000191");
		Member.keepServerColumns();
		Host host = new Host(false);
		host.launch();
		assertTrue(host.runUntil(FixNavActivity.class, 30) instanceof FixNavActivity);
		// 更多 is started directly on top of the main screen rather than through a tab.
		MoreActivity.start(host.top());
		assertTrue(host.runUntil(MoreActivity.class, 10) instanceof MoreActivity);
		host.tap("商家分类");
		assertTrue(host.runUntil(SpCatsActivity.class, 10) instanceof SpCatsActivity);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("家政 | 维修"), 15));

		host.tap("家政");
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Una cleans"), 15));
		// The list repeats the category title above its shops, and each shop shows its
		// location_where text.
		assertTrue(host.texts(), host.texts().contains("家政 | Una cleans | 3 Dock Street") && !host.texts().contains("Vic's heating"));
		// 返回 leaves the category screen entirely and goes back to 更多, not to the category list.
		host.tap("返回");
		assertTrue(host.runUntil(() -> host.top() instanceof MoreActivity, 10));
		host.tap("商家分类");
		// The wait checks both the top screen and its texts, since the category list loads after
		// the screen opens.
		assertTrue(host.texts(), host.runUntil(() -> host.top() instanceof SpCatsActivity && host.texts().contains("家政 | 维修"), 15));
		host.tap("维修");
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("维修 | Vic's heating | 12 Kiln Row"), 15));
	}
}
