/*
 * Checks that a new user's balance records are empty. Setup registers and logs in the user, then
 * opens the wallet through a wallet link. The test goes to 我的余额, touches the header's right
 * button, and waits for the records list to show its title and 暂无记录.
 */
package com.dormevio.zhiyue.android.view.activity.vip.account;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dormevio.zhiyue.android.AppStatusManager;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Member;
import com.dormevio.zhiyue.android.view.commen.LinkJumper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** My balance records; no payment is ever made, so there are none. */
@RunWith(RobolectricTestRunner.class)
public class RemainingListTest extends AgainstStandIn {

	static final String NUMBER = "13800000226";

	Host host = new Host(false);

	@Before
	public void signIn() throws Exception {
		AppStatusManager.getInstance().setAppStatus(2);
		Member.register(phone, NUMBER, "Jo");
		// The app is logged in before the link, because the link says it needs login.
		Member.logIn(phone, NUMBER);
		// a wallet link (the grid's 我的钱包 is covered for a finger)
		LinkJumper.jump(Robolectric.buildActivity(Activity.class).setup().get(), new LinkJumper.LinkMeta() {
			public String getLinkType() { return LinkJumper.LINK_TYPE_WALLET; }
			public String getLinkId() { return ""; }
			public String getClipId() { return ""; }
			public boolean needLoginIn() { return true; }
			public Map<String, String> getLinkData() { return null; }
		});
		screen(MyWalletActivity.class);
	}

	/**
	 * Waits for an activity of type, runs one more step so it can settle, and returns the top
	 * activity rather than the one it waited for.
	 */
	Activity screen(Class<? extends Activity> type) {
		host.runUntil(type, 10);
		host.run(1);
		return host.top();
	}

	/**
	 * Touching only once the view is shown and has a click listener keeps the touch from landing
	 * before the screen has wired it up.
	 */
	void touch(Activity screen, int id) {
		host.runUntil(() -> screen.findViewById(id).isShown() && screen.findViewById(id).hasOnClickListeners(), 10);
		Host.touch(screen.getWindow().getDecorView(), screen.findViewById(id));
	}

	@Test
	public void myBalanceHasNoRecords() {
		host.tap("我的余额");
		Activity remaining = screen(MyRemainingActivity.class);
		touch(remaining, R.id.header_right);
		screen(RemainingListActivity.class);
		// The title and the empty-list text appear next to each other in the joined texts.
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("余额明细 | 暂无记录"), 10));
	}
}
