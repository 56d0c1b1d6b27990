package com.dormevio.zhiyue.android.service;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Kept;
import server.ZhiyueServer;

/** J59: a Huawei token reaches the server as a type-3 push token. */
@RunWith(RobolectricTestRunner.class)
public class HuaWeiPushBroadcastReceiverTest {

	ZhiyueServer server;

	@Before
	public void startServer() throws Exception {
		server = Host.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void aTokenIsCommittedAsHuaweiToken() {
		ZhiyueApplication app = ZhiyueApplication.getApplication();
		new Host(false).runUntil(() -> app.atomicCount.get() > 0, 15);
		new HuaWeiPushBroadcastReceiver().onToken(app, "hw-token-1", new Bundle());
		assertTrue(Kept.reports(server, "commitToken").stream()
				.anyMatch(r -> "hw-token-1".equals(r.get("value")) && "3".equals(r.get("confirm"))));
	}
}
