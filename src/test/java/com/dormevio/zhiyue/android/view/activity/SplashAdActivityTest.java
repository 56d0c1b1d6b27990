package com.dormevio.zhiyue.android.view.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Member;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With a splash ad stored from an earlier start, the ad shows and then the main screen opens. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdActivityTest extends AgainstStandIn {

	@Test
	public void storedAdShowsBeforeTheMainScreen() throws Exception {
		Host host = launchWithAStoredAd("13800000051", "Fay");
		assertTrue(host.runUntil(SplashAdActivity.class, 20) instanceof SplashAdActivity);
		assertTrue(host.top().findViewById(R.id.splash_ad_img).isShown());
		assertTrue(host.runUntil(FixNavActivity.class, 20) instanceof FixNavActivity);
	}

	/** Back on the splash before its ad is due leaves the app: no ad opens after it. */
	@Test
	public void backOnTheSplashBeforeTheAdOpensNoAd() throws Exception {
		Host host = launchWithAStoredAd("13800000052", "Gil");
		host.step();
		host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(host.runUntil(() -> host.top() instanceof SplashAdActivity, 5));
	}

	/** A logged-in member starts the app with a splash ad stored from an earlier start. */
	private Host launchWithAStoredAd(String phoneNumber, String name) throws Exception {
		Member.register(phone, phoneNumber, name);
		Member.logIn(phone, phoneNumber);
		ZhiyueApplication.getApplication().getUserSettings().setSplashStoreInfo("ad-spring", 640, 1136, 1);
		Host host = new Host(false);
		host.launch();
		return host;
	}
}
