package com.dormevio.zhiyue.android.view.activity.square;

import static org.junit.Assert.assertTrue;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Member;
import com.dormevio.zhiyue.android.host.Phone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ZhiyueServer;

/** A portal square (app type 4, stubs/server/square.json): the start opens the square; a tap enters an app of it (one this stand-in does not serve). */
@RunWith(RobolectricTestRunner.class)
public class AppSquareActivityTest {

	ZhiyueServer server;

	@After
	public void stopServer() {
		server.stop();
		Host.forgetEarlierApps();
	}

	@Test
	public void squareListsTheAppsByCategoryAndEntersOne() throws Exception {
		Host.forgetEarlierApps();
		server = new ZhiyueServer("stubs/server/square.json").start(0);
		ZhiyueUrl.setServer("http://127.0.0.1:" + server.port() + "/");
		Phone phone = new Phone("http://127.0.0.1:" + server.port() + "/");
		Member.register(phone, "13800000241", "Zoe");
		Member.logIn(phone, "13800000241");
		// an earlier start kept the square's build param (app type 4) on the device
		ZhiyueApplication.getApplication().getZhiyueModel().loadBuildParam(ContentProviderTemplateMethod.ExcuteType.REMOTE);
		Host host = new Host(false);
		host.launch();
		assertTrue(host.runUntil(AppSquareActivity.class, 30) instanceof AppSquareActivity);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("生活 |     东城生活 |     西城生活 | 资讯 |     港城日报"), 15));

		host.tap("    西城生活");
		// the app of the square becomes the one running, from its splash
		assertTrue(host.runUntil(() -> "1032".equals(ZhiyueApplication.getApplication().getAppId()), 10));
	}
}
