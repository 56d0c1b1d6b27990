package com.dormevio.zhiyue.android.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The Home key puts the app into background mode and stops the new-message checker. */
@RunWith(RobolectricTestRunner.class)
public class HomeKeyEventBroadCastReceiverTest {

	@Test
	public void homeKeyPutsTheAppInBackgroundButOtherReasonsDoNot() {
		ZhiyueApplication app = ZhiyueApplication.getApplication();
		Host host = new Host(false);
		host.runUntil(() -> app.atomicCount.get() > 0, 15);
		// one receiver per process: an earlier test's application may hold it, so register anew as AppContext does
		ReflectionHelpers.setStaticField(HomeKeyEventBroadCastReceiver.class, "receiver", null);
		HomeKeyEventBroadCastReceiver.register(app);
		app.setInBackGround(false);
		app.startNewMessageChecker();

		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
		host.step();
		assertFalse(app.isInBackGround());

		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		host.step();
		assertTrue(app.isInBackGround());
		assertFalse(app.getAppContext().getNewMessageChecker().isRuning());
	}
}
