package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import com.dormevio.zhiyue.android.AppStatusManager;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Phone;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.view.activity.SimpleBorwser;
import com.dormevio.zhiyue.android.view.badge.BadgeRegister;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ZhiyueServer;

/** J49: the background check reloads the unread counts and lights the user-centre message badge. */
@RunWith(RobolectricTestRunner.class)
public class NewMessageCheckerTest {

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
	public void aCommentOnTheUsersPostShowsAsOneUnreadMessage() throws Exception {
		ZhiyueApplication app = ZhiyueApplication.getApplication();
		Host host = new Host(false);
		host.runUntil(() -> app.atomicCount.get() > 0, 15);
		Phone phone = new Phone("http://127.0.0.1:" + server.port() + "/");
		ZhiyueModel model = app.getZhiyueModel();
		model.memberSendSms(0, "13900000021", "", "");
		model.memberCodeLogin("13900000021", phone.code("13900000021"), false, true);
		String postId = model.postArticle("Bike for sale", "", "2001", "Bike", "", "", "", 0, "", "").getExtra();
		phone.call("commentArticle", phone.signIn("13800000022"), "articleId", postId, "sts", "Still available?");

		AppStatusManager.getInstance().setAppStatus(2); // as the splash does
		Robolectric.buildActivity(SimpleBorwser.class, SimpleBorwser.buildIntent(app, "Help", "about:blank")).setup();
		Button messages = new Button(app);
		BadgeRegister.resisterUserCenterMessage(app, messages, 0);
		assertEquals(View.INVISIBLE, messages.getVisibility());

		app.startNewMessageChecker();
		assertTrue(host.runUntil(() -> messages.getVisibility() == View.VISIBLE, 10));
		assertEquals("1", messages.getText().toString());
	}
}
