package com.dormevio.zhiyue.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.view.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Kept;

/** A Huawei token reaches the server as a type-3 push token; a tapped Huawei notice comes back as the app's own notification. */
@RunWith(RobolectricTestRunner.class)
public class HuaWeiPushBroadcastReceiverTest extends AgainstStandIn {

	@Test
	public void aTokenIsCommittedAsHuaweiToken() {
		ZhiyueApplication app = ZhiyueApplication.getApplication();
		// The wait's outcome is not asserted; it only gives the start up to 15 seconds before the
		// receiver is called.
		new Host(false).runUntil(() -> app.atomicCount.get() > 0, 15);
		new HuaWeiPushBroadcastReceiver().onToken(app, "hw-token-1", new Bundle());
		assertTrue(Kept.reports(server, "commitToken").stream()
				.anyMatch(r -> "hw-token-1".equals(r.get("value")) && "3".equals(r.get("confirm"))));
	}

	@Test
	public void aTappedHuaweiNotificationOpensTheSplashWithItsArticle() {
		ZhiyueApplication app = ZhiyueApplication.getApplication();
		Host host = new Host(false);
		host.runUntil(() -> app.atomicCount.get() > 0, 15);
		// The pid is the app's own id, and aid 4712 is the article the tapped intent must carry.
		String payload = "{\"type\":0,\"pid\":" + app.getAppId() + ",\"aid\":4712,\"ct\":\"h1\",\"msg\":\"Ferry delayed\"}";
		// Built directly rather than through the host, so the activity is not on the host's stack.
		Robolectric.buildActivity(HuaWeiEntryMessageActivity.class, new Intent().putExtra("payload", payload)).setup();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification must be posted within ten seconds.
		assertTrue(host.runUntil(() -> shadowOf(manager).getAllNotifications().size() == 1, 10));
		// A tap would send the saved intent of the notification's contentIntent.
		Intent tap = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("ARTICLE", tap.getStringExtra("noticeType"));
		// getLongExtra defaults to 0, so a missing extra fails as 0 against 4712.
		assertEquals(4712, tap.getLongExtra("click_push_aid", 0));
	}
}
