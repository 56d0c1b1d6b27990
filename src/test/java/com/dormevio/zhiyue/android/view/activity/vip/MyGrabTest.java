/*
 * These tests cover the my-grabs screen. Setup creates three grabs for one user, one without an
 * end time, one ending a day later and one with a fixed end time, plus a grab by another user,
 * then logs the app in through the model's SMS code login. One test opens the screen from the
 * centre and reads each tab's texts with MySecondHandTest.tab. The other builds the screen on its
 * own and runs its held-back loads after it is destroyed.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.dormevio.zhiyue.android.AppStatusManager;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** My grabs from the member center, in two tabs: running and ended. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // with shops on, the list runs below a phone's height
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class MyGrabTest extends AgainstStandIn {

	static final String NUMBER = "13800000042";

	String token;
	Host host = new Host(false);

	@Before
	public void signIn() throws Exception {
		AppStatusManager.getInstance().setAppStatus(2);
		token = phone.signIn(NUMBER);
		phone.call("userUpdate", token, "name", "Ida", "gender", "2");
		// two grabs of hers running and one ended, and one of another user
		phone.call("applyGrab", token, "title", "Ten movie tickets", "prefix", "Comment to win");
		// The end time is now plus 86400 seconds, one day ahead, so this grab must show as
		// running.
		phone.call("applyGrab", token, "title", "A week of bread", "endTime", String.valueOf(System.currentTimeMillis() / 1000 + 86400));
		// A fixed end time that the test expects in the ended tab.
		phone.call("applyGrab", token, "title", "Spring tea", "endTime", "1000000000");
		phone.call("applyGrab", phone.signIn("13800000142"), "title", "Not hers");
		ZhiyueModel model = ZhiyueApplication.getApplication().getZhiyueModel();
		// Requests a code for the number, then logs in with the code the server issued. The order
		// matters, since phone.code reads what the send produced.
		model.memberSendSms(0, NUMBER, "", "");
		model.memberCodeLogin(NUMBER, phone.code(NUMBER), false, true);
	}

	@Test
	public void opensFromTheCenterAndSwitchesTabs() {
		VipCenterTest.openCenter(host);
		host.tap("我的抢购");
		Activity grabs = host.runUntil(MyGrabActivity.class, 10);
		assertTrue(grabs instanceof MyGrabActivity);
		assertTrue(host.texts(), host.texts().contains(grabs.getString(R.string.vip_my_grab)));
		// Tab 0 shows only her running grabs, A week of bread before Ten movie tickets. The joined
		// string ends with the separator.
		assertTrue(MySecondHandTest.tab(grabs, "0"), host.runUntil(() -> MySecondHandTest.tab(grabs, "0")
				.equals("A week of bread | Ten movie tickets | "), 10));
		grabs.findViewById(R.id.tab_1).performClick();
		host.run(1);
		// The tab click must move the pager to item 1 before the ended tab is read.
		assertEquals(1, ((ViewPager) grabs.findViewById(R.id.viewpager)).getCurrentItem());
		assertEquals("Spring tea | ", MySecondHandTest.tab(grabs, "1"));
	}

	@Test
	public void leavingBeforeTheGrabsLoadIsNoCrash() {
		// a slow network: the tabs' loads end only after the screen is gone
		List<Runnable> loads = new ArrayList<>();
		// Every AsyncTask runnable is collected instead of run, so no load finishes while the
		// activity lives.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		// The activity goes through setup, pause, stop and destroy before any load has run.
		Robolectric.buildActivity(MyGrabActivity.class).setup().pause().stop().destroy();
		// The loads then run against the destroyed screen. The test passes if nothing throws.
		loads.forEach(Runnable::run);
		host.run(1);
	}
}
