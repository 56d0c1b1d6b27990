/*
 * Runs the real application under Robolectric against a local test server. It checks three things:
 * the push token commit made at start-up, the report made when the first screen appears, and the
 * location report that follows a simulated fix on the main screen. Each check waits on the
 * server's stored reports through host.runUntil with a time limit.
 */
package com.dormevio.zhiyue.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Member;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.dormevio.zhiyue.android.view.activity.SimpleBorwser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Kept;

/** The push channels registered at the start; coming to the foreground and the phone's location are reported. */
@RunWith(RobolectricTestRunner.class)
public class ZhiyueApplicationTest extends AgainstStandIn {

	ZhiyueApplication app;
	Host host = new Host(false);

	@Before
	public void start() throws Exception {
		app = ZhiyueApplication.getApplication();
	}

	@Test
	public void theStartRegistersUmengAndCommitsItsDeviceToken() {
		// Passes once a commitToken report has confirm "4" and a value of exactly 32 characters.
		assertTrue(host.runUntil(() -> Kept.reports(server, "commitToken").stream()
				.anyMatch(r -> "4".equals(r.get("confirm")) && r.get("value").length() == 32), 15));
	}

	@Test
	public void theFirstScreenStartedTellsTheServerTheAppIsInUse() {
		// Waits until the app counts at least one started screen before reading the device id.
		host.runUntil(() -> app.atomicCount.get() > 0, 15);
		String device = app.getAppContext().getDeviceId();
		// No record for the device may exist before a screen opens under this status, so the later
		// record can only come from the screen below.
		assertNull(Kept.lastSeen(server, device));
		AppStatusManager.getInstance().setAppStatus(2); // as the splash does
		Robolectric.buildActivity(SimpleBorwser.class, SimpleBorwser.buildIntent(app, "Help", "about:blank")).setup();
		// The record appearing, together with isAppInUse, shows that the screen start was
		// reported.
		assertTrue(host.runUntil(() -> Kept.lastSeen(server, device) != null, 10));
		assertTrue(app.isAppInUse());
	}

	@Test
	public void theMainScreenReportsWhereThePhoneIs() throws Exception {
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Location access is granted and the network provider turned on before launch, so the main
		// screen can ask for updates.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Member.register(phone, "13800000063", "Gus");
		Member.logIn(phone, "13800000063");
		host.launch();
		// A signed-up, logged-in member is needed for the launch to reach FixNavActivity.
		assertTrue(host.runUntil(FixNavActivity.class, 30) instanceof FixNavActivity);

		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLongitude(116.25);
		here.setLatitude(39.5);
		here.setTime(System.currentTimeMillis());
		shadowOf(locations).simulateLocation(here);
		// The log field puts longitude first, so the fix at 116.25, 39.5 must come back as
		// "116.25,39.5", sent with this device's id.
		assertTrue(host.runUntil(() -> Kept.reports(server, "traceLbs").stream()
				.anyMatch(r -> "116.25,39.5".equals(r.get("log")) && app.getAppContext().getDeviceId().equals(r.get("device"))), 10));
	}
}
