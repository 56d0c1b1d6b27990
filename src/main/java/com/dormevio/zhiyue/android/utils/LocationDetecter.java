/*
 * Reports a position from the fixes the location providers already hold, without waiting for a new
 * one. detect checks permission, then picks the most recent last-known fix across enabled
 * providers. It may also start a one-shot request, whose result this call does not return; the
 * listener only logs.
 */
package com.dormevio.zhiyue.android.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * The device's position as "longitude,latitude", from the newest fix any location provider
 * holds.
 */
public class LocationDetecter {
	private static final String TAG = "LocationDetecter";

	final LocationManager locationManager;
	final Context context;

	public LocationDetecter(LocationManager locationManager, Context context) {
		this.locationManager = locationManager;
		this.context = context;
	}

	/**
	 * The newest known position, or null when there is none or no location permission. With update
	 * true a fresh fix is also requested, for the next call.
	 */
	public String detect(boolean update) {
		// Either fine or coarse permission is enough; without both, null is returned before any
		// provider is queried.
		if (locationManager == null || !hasPermission()) {
			return null;
		}
		Location best = null;
		// getProviders(true) lists only enabled providers; their cached fixes are compared by time
		// alone, so the newest wins whatever its accuracy.
		for (String provider : locationManager.getProviders(true)) {
			Location location = locationManager.getLastKnownLocation(provider);
			if (location != null && (best == null || location.getTime() > best.getTime())) {
				best = location;
			}
		}
		// The request is made after the cached fix is chosen, so the current call never waits for
		// it.
		if (update) {
			requestUpdate();
		}
		// Longitude comes first, as in "116.4,39.9".
		return best == null ? null : best.getLongitude() + "," + best.getLatitude();
	}

	private boolean hasPermission() {
		return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	private void requestUpdate() {
		// The network provider is preferred when enabled; otherwise GPS is tried, and the check
		// below returns without a request when GPS is off too.
		String provider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
				? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
		if (!locationManager.isProviderEnabled(provider)) {
			return;
		}
		// Callbacks go to the main looper, so this works when detect runs on a thread without its
		// own looper.
		locationManager.requestSingleUpdate(provider, new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				Log.d(TAG, "new fix from " + location.getProvider());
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
		}, Looper.getMainLooper());
	}
}
