package com.dormevio.zhiyue.android.host;

import org.junit.After;
import org.junit.Before;

import server.ZhiyueServer;

/** A test against the server stand-in, started on a free port of this machine for each test. */
public abstract class AgainstStandIn {

	protected ZhiyueServer server;
	protected Phone phone;

	@Before
	public void startStandIn() throws Exception {
		server = Host.startServer();
		phone = new Phone("http://127.0.0.1:" + server.port() + "/");
	}

	@After
	public void stopStandIn() {
		server.stop();
	}
}
