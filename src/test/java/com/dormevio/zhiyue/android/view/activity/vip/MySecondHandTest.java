package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dormevio.zhiyue.android.AppStatusManager;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Phone;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ZhiyueServer;

/** J43: my second-hand items from the member center, and from there the way to the flea market. */
@RunWith(RobolectricTestRunner.class)
public class MySecondHandTest {

	static final String NUMBER = "13800000043";

	ZhiyueServer server;
	Host host = new Host(false);

	@Before
	public void signIn() throws Exception {
		AppStatusManager.getInstance().setAppStatus(2);
		server = Host.startServer();
		Phone phone = new Phone("http://127.0.0.1:" + server.port() + "/");
		phone.call("userUpdate", phone.signIn(NUMBER), "name", "Hal", "gender", "1");
		ZhiyueModel model = ZhiyueApplication.getApplication().getZhiyueModel();
		model.memberSendSms(0, NUMBER, "", "");
		model.memberCodeLogin(NUMBER, phone.code(NUMBER), false, true);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void theMarketButtonOpensTheFleaMarketColumn() {
		VipCenterTest.openCenter(host);
		host.tap("我的二手");
		assertTrue(host.runUntil(MySecondHandActivity.class, 10) instanceof MySecondHandActivity);
		host.tap("去跳蚤市场");
		Intent market = shadowOf(ZhiyueApplication.getApplication()).peekNextStartedActivity();
		assertEquals(MainFrameActivity.class.getName(), market.getComponent().getClassName());
		String meta = market.getStringExtra(MainActivityFactory.MAIN_META);
		assertTrue(meta, meta.contains("\"clipId\":\"2003\""));
		assertTrue(meta, meta.contains("\"title\":\"二手\""));
	}
}
