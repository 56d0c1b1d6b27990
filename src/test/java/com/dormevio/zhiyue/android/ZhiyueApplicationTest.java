package com.dormevio.zhiyue.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.view.activity.SimpleBorwser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Kept;
import server.ZhiyueServer;

/** J60: the push channels registered at the start; J63: coming to the foreground is reported. */
@RunWith(RobolectricTestRunner.class)
public class ZhiyueApplicationTest {

	ZhiyueServer server;
	ZhiyueApplication app;
	Host host = new Host(false);

	@Before
	public void start() throws Exception {
		server = Host.startServer();
		app = ZhiyueApplication.getApplication();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void theStartRegistersUmengAndCommitsItsDeviceToken() {
		assertTrue(host.runUntil(() -> Kept.reports(server, "commitToken").stream()
				.anyMatch(r -> "4".equals(r.get("confirm")) && r.get("value").length() == 32), 15));
	}

	@Test
	public void theFirstScreenStartedTellsTheServerTheAppIsInUse() {
		host.runUntil(() -> app.atomicCount.get() > 0, 15);
		String device = app.getAppContext().getDeviceId();
		assertNull(Kept.lastSeen(server, device));
		AppStatusManager.getInstance().setAppStatus(2); // as the splash does
		Robolectric.buildActivity(SimpleBorwser.class, SimpleBorwser.buildIntent(app, "Help", "about:blank")).setup();
		assertTrue(host.runUntil(() -> Kept.lastSeen(server, device) != null, 10));
		assertTrue(app.isAppInUse());
	}
}
