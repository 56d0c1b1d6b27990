package com.dormevio.zhiyue.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dormevio.zhiyue.android.AppStatusManager;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dormevio.zhiyue.android.host.Member;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.view.activity.SimpleBorwser;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import server.Kept;

/** A push that reaches the app becomes a notification (here through the Baidu channel), whose tap opens what it names. */
@RunWith(RobolectricTestRunner.class)
public class MessageNotifyServiceImplTest extends AgainstStandIn {

	/**
	 * Set in start before each test.
	 */
	ZhiyueApplication app;
	/**
	 * Made with each test instance; its stack stays empty until a test opens a screen on it.
	 */
	Host host = new Host(false);

	@Before
	public void start() throws Exception {
		app = ZhiyueApplication.getApplication();
		host.runUntil(() -> app.atomicCount.get() > 0, 15);
	}

	/**
	 * Read fresh on each call, so the waiting loops see notifications posted meanwhile.
	 */
	List<Notification> posted() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void anArticlePushIsPostedOnceAsANotification() {
		// The pid is built from app.getAppId(), so the payload names this app.
		String push = "{\"type\":0,\"pid\":" + app.getAppId() + ",\"aid\":4711,\"ct\":\"c1\",\"msg\":\"Road closed on Main St\"}";
		new BaiduMessageBroadcastReceiver().onMessage(app, push, null);
		assertTrue(host.runUntil(() -> posted().size() == 1, 10));
		assertEquals("Road closed on Main St", String.valueOf(posted().get(0).tickerText));

		// the same message again (a second channel delivering it) is not posted twice
		new BaiduMessageBroadcastReceiver().onMessage(app, push, null);
		// Two seconds of turns give a second notification time to appear before the count is
		// checked again.
		host.run(2);
		assertEquals(1, posted().size());
	}

	@Test
	public void aBanPushTellsTheUserAndLogsOut() throws Exception {
		ZhiyueModel model = app.getZhiyueModel();
		model.memberSendSms(0, "13900000005", "", "");
		// memberSendSms must come first so that phone.code finds this number's code in the log.
		model.memberCodeLogin("13900000005", phone.code("13900000005"), false, true);
		// The server must show the number signed in before the ban, so the later wait for the
		// opposite means something.
		assertTrue(Kept.signedIn(server, "13900000005"));
		AppStatusManager.getInstance().setAppStatus(2); // as the splash does
		Robolectric.buildActivity(SimpleBorwser.class, SimpleBorwser.buildIntent(app, "Help", "about:blank")).setup();

		// A type 11 payload with no aid; its msg must come back as the alert's title.
		String push = "{\"type\":11,\"pid\":" + app.getAppId() + ",\"ct\":\"c2\",\"msg\":\"Your account is banned\"}";
		new BaiduMessageBroadcastReceiver().onMessage(app, push, null);
		assertTrue(host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10));
		assertEquals("Your account is banned", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// The logout is checked on the server side, within ten seconds.
		assertTrue(host.runUntil(() -> !Kept.signedIn(server, "13900000005"), 10));
	}

	@Test
	public void tappingAnArticleNotificationOpensTheArticle() throws Exception {
		// Ann registers and posts through the phone client, and the returned extra is the article
		// id that goes into the push's aid.
		String id = phone.call("postArticle", Member.register(phone, "13800000006", "Ann"), "clipId", "2001",
				"title", "Road closed", "text", "Main St is closed until Friday").get("extra").asText();
		Member.register(phone, "13900000006", "Bob");
		Member.logIn(phone, "13900000006");
		// Per its doc, the server's columns are kept on the device, as an earlier start would keep
		// them.
		Member.keepServerColumns();
		String push = "{\"type\":0,\"pid\":" + app.getAppId() + ",\"aid\":" + id + ",\"ct\":\"c3\",\"msg\":\"Road closed\"}";
		new BaiduMessageBroadcastReceiver().onMessage(app, push, null);
		assertTrue(host.runUntil(() -> posted().size() == 1, 10));

		// Opened as the launcher would, with request code -1, so no result goes back to any
		// screen.
		Member.open(host, shadowOf(posted().get(0).contentIntent).getSavedIntent());
		assertTrue(host.runUntil(ArticleForumActivity.class, 30) instanceof ArticleForumActivity);
		// host.texts is the failure message, showing what the screen held.
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Road closed"), 10));
	}

	/** Two replies come while the app is in use; the banner shows the second, and its tap opens the second's article. */
	@Test
	public void theReplyBannerOpensTheLatestReplysArticle() throws Exception {
		String ann = Member.register(phone, "13800000007", "Ann");
		String first = phone.call("postArticle", ann, "clipId", "2001", "title", "Road closed", "text", "Main St is closed").get("extra").asText();
		String second = phone.call("postArticle", ann, "clipId", "2001", "title", "Fair on Sunday", "text", "At the pier").get("extra").asText();
		Member.register(phone, "13900000007", "Bob");
		Member.logIn(phone, "13900000007");
		Member.keepServerColumns();
		AppStatusManager.getInstance().setAppStatus(2); // as the splash does
		// A screen on the host's stack, so the replies arrive while the app is in use.
		Member.open(host, SimpleBorwser.buildIntent(app, "Help", "about:blank"));
		// The id goes in as both aid and qmid; id 7 gives ct "r7" and msg "Ann replied on 7". The
		// loop waits for each message in turn, so after it the banner shows the second one.
		for (String id : new String[] { first, second }) {
			new BaiduMessageBroadcastReceiver().onMessage(app, "{\"type\":3,\"pid\":" + app.getAppId() + ",\"aid\":" + id
					+ ",\"qmid\":" + id + ",\"ct\":\"r" + id + "\",\"msg\":\"Ann replied on " + id + "\"}", null);
			assertTrue(host.runUntil(() -> banner() != null && Host.find(banner(), "Ann replied on " + id) != null, 10));
		}
		// The banner is touched at its centre, dispatched to its own window rather than the top
		// screen's.
		Host.touch(banner(), banner());
		assertTrue(host.runUntil(ArticleForumActivity.class, 30) instanceof ArticleForumActivity);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Fair on Sunday"), 10));
	}

	/** The banner: a window of its own that the app adds over the screen. */
	View banner() {
		// The first LinearLayout among the views added to the window manager, or null when none
		// has been added.
		return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews().stream()
				.filter(view -> view instanceof LinearLayout).findFirst().orElse(null);
	}
}
