package com.dormevio.zhiyue.android.view.activity.fixnav.more;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Member;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J11: "More" lists the columns that have no tab of their own. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // with shops on, the list runs below a phone's height
public class MoreActivityTest extends AgainstStandIn {

	@After
	public void forgetApps() {
		Host.forgetEarlierApps();
	}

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
		assertFalse(host.texts(), host.texts().contains("社区"));
	}
}
