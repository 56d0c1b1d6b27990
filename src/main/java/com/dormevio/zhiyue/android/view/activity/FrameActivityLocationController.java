package com.dormevio.zhiyue.android.view.activity;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.dormevio.zhiyue.android.ZhiyueApplication;

/**
 * Keeps the location of a screen up to date while it lives: each fix is kept, handed to the
 * application and its model as the user's location and to the callback.
 */
public class FrameActivityLocationController {

	private static final String PROVIDER_LBS = "lbs";

	public interface Callback {
		/** The location service is switched off. */
		void onNotEnable();

		void onGetLocation(AMapLocation location);

		void beginLocationUpdate();
	}

	private final Context context;
	private LocationManagerProxy locationManager;
	private AMapLocation location;
	private Callback callback;

	private final AMapLocationListener listener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation newLocation) {
			if (newLocation == null) {
				return;
			}
			location = newLocation;
			ZhiyueApplication.setUserLocation(newLocation);
			ZhiyueApplication.getApplication().getZhiyueModel().setLocation(newLocation);
			if (callback != null) {
				callback.onGetLocation(newLocation);
			}
		}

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

	public FrameActivityLocationController(Context context) {
		this.context = context;
	}

	/**
	 * callback may be null.
	 */
	public void startLocation(Callback callback) {
		this.callback = callback;
		locationManager = LocationManagerProxy.getInstance(context);
		locationManager.setGpsEnable(true);
		boolean enabled = false;
		try {
			enabled = locationManager.isProviderEnabled(PROVIDER_LBS);
		} catch (Exception e) {
		}
		if (!enabled) {
			if (callback != null) {
				callback.onNotEnable();
			}
			return;
		}
		if (callback != null) {
			callback.beginLocationUpdate();
		}
		locationManager.requestLocationUpdates(PROVIDER_LBS, 60 * 1000, 100f, listener);
	}

	public void stopLocation() {
		if (locationManager != null) {
			locationManager.removeUpdates(listener);
			locationManager.destroy();
			locationManager = null;
		}
	}

	/**
	 * The last fix, or null before the first one.
	 */
	public AMapLocation getLocation() {
		return location;
	}
}
