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

	/** The app's singletons go with the test, so that the next test's app, whose start reads them before its @Before, builds its own. */
	@After
	public void stopStandIn() {
		server.stop();
		Host.forgetEarlierApps();
	}
}
