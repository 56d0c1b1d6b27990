package com.dormevio.zhiyue.android.view.activity.region;

import static org.junit.Assert.assertEquals;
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

import server.ZhiyueServer;

/** The region list: from 更多's region row (regions on) a tap saves the region and 更多 shows it; on a portal's start it enters the region's app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // room for every row of 更多
public class PortalRegionListActivityTest extends AgainstStandIn {

	@Test
	public void moreRowChangesTheUsersRegion() throws Exception {
		String token = Member.register(phone, "13800000201", "Ola");
		Member.logIn(phone, "13800000201");
		Host host = new Host(false);
		host.launch();
		assertTrue(host.runUntil(FixNavActivity.class, 30) instanceof FixNavActivity);
		MoreActivity.start(host.top());
		assertTrue(host.runUntil(MoreActivity.class, 10) instanceof MoreActivity);
		host.tap("未设置");
		assertTrue(host.runUntil(PortalRegionListActivity.class, 10) instanceof PortalRegionListActivity);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("东城 | 西城"), 15));

		host.tap("西城");
		assertTrue(host.runUntil(MoreActivity.class, 10) instanceof MoreActivity);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("西城"), 10));
		assertEquals("502", phone.call("userMe", token).path("region").path("id").asText());
	}

	@Test
	public void portalStartAsksForTheRegion() throws Exception {
		server = new ZhiyueServer("stubs/server/portal.json").start(0);
		com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl.setServer("http://127.0.0.1:" + server.port() + "/");
		// an earlier start kept the portal's build param (app type 3) on the device
		com.dormevio.zhiyue.android.ZhiyueApplication.getApplication().getZhiyueModel()
				.loadBuildParam(com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType.REMOTE);
		Host host = new Host(false);
		host.launch();
		assertTrue(host.runUntil(PortalRegionListActivity.class, 30) instanceof PortalRegionListActivity);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("东城 | 西城"), 15));
		host.tap("东城");
		// the region's app (one this stand-in does not serve) opens from its splash
		assertTrue(host.runUntil(() -> "1025".equals(com.dormevio.zhiyue.android.ZhiyueApplication.getApplication().getAppId())
				&& host.top() instanceof com.dormevio.zhiyue.android.view.activity.SplashActivity, 10));
	}
}
