/*
 * Runs a one-shot location lookup through the AMap location proxy. loadGps() starts updates on the
 * lbs provider, and the listener stops them on the first fix and passes on the coordinates.
 * findAddress() then reverse-geocodes on a new thread and posts the result back on the UI thread.
 * The volatile destroyed flag is checked both when a fix arrives and before the address is
 * delivered.
 */
package com.dormevio.zhiyue.android.utils;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.dormevio.zhiyue.android.system.SystemManagers;

import java.util.List;
import java.util.Locale;

/**
 * Finds where the user is for a screen: the first fix goes to the receiver as "longitude,latitude",
 * then the address found for it. Call destory() when the screen goes away.
 */
public class UserLocationController {
	private static final String TAG = "UserLocationController";
	private static final String PROVIDER_LBS = "lbs";

	public interface NewLocationReceiver {
		/**
		 * The address of the fix; isSuccess false when there is no fix or no address.
		 */
		void onNewLocation(String address, boolean isSuccess);

		void onGpsInfo(String gpsInfo);
	}

	final Activity activity;
	final SystemManagers systemManagers;
	final NewLocationReceiver receiver;
	LocationManagerProxy locationManager;
	/**
	 * Written by destory() and read in the listener and in the posted address callback, so it must
	 * be visible across threads.
	 */
	volatile boolean destroyed;

	private final AMapLocationListener listener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation location) {
			if (location == null || destroyed) {
				return;
			}
			// one fix is enough
			locationManager.removeUpdates(this);
			// Longitude comes first in this string, while findAddress takes latitude first.
			receiver.onGpsInfo(location.getLongitude() + "," + location.getLatitude());
			findAddress(location.getLatitude(), location.getLongitude());
		}

		// The plain Android Location callback and the status callbacks are left empty; only
		// AMapLocation fixes are handled.
		@Override
		public void onLocationChanged(Location location) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	/**
	 * Nothing starts until loadGps() is called.
	 */
	public UserLocationController(Activity activity, SystemManagers systemManagers, NewLocationReceiver receiver) {
		this.activity = activity;
		this.systemManagers = systemManagers;
		this.receiver = receiver;
	}

	public void loadGps() {
		// Stores the proxy in locationManager, which the listener and destory() both use.
		locationManager = LocationManagerProxy.getInstance(activity);
		locationManager.setGpsEnable(true);
		boolean enabled = false;
		// A failing provider check counts as disabled, so the receiver still gets an
		// onNewLocation(null, false) answer.
		try {
			enabled = locationManager.isProviderEnabled(PROVIDER_LBS);
		} catch (Exception e) {
			Log.w(TAG, "location provider unavailable: " + e.getMessage());
		}
		if (enabled) {
			// Updates come at most every 10 000 ms or 10 m of movement, but the first fix removes
			// them anyway.
			locationManager.requestLocationUpdates(PROVIDER_LBS, 10 * 1000, 10f, listener);
		} else {
			receiver.onNewLocation(null, false);
		}
	}

	/**
	 * Stops looking; nothing more reaches the receiver.
	 */
	public void destory() {
		destroyed = true;
		if (locationManager != null) {
			locationManager.removeUpdates(listener);
			locationManager.destroy();
		}
	}

	private void findAddress(final double latitude, final double longitude) {
		// Without a geocoder on the device or a network, the address step fails at once without
		// starting a thread.
		if (!Geocoder.isPresent() || !systemManagers.netWorkable()) {
			receiver.onNewLocation(null, false);
			return;
		}
		new Thread() {
			@Override
			public void run() {
				String address = null;
				try {
					// The lookup blocks on the network, which is why it runs on its own thread;
					// only the single best match is asked for.
					List<Address> list = new Geocoder(activity, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
					if (list != null && !list.isEmpty()) {
						address = addressLine(list.get(0));
					}
				} catch (Exception e) {
					Log.w(TAG, "no address: " + e.getMessage());
				}
				final String found = address;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Checked again here because the screen may have gone away while the
						// lookup ran.
						if (!destroyed) {
							receiver.onNewLocation(found, found != null);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Joins all address lines with no separator. An address with no lines yields null, which the
	 * receiver sees as a failure.
	 */
	private static String addressLine(Address address) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
			sb.append(address.getAddressLine(i));
		}
		return sb.length() > 0 ? sb.toString() : null;
	}
}
