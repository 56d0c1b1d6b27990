/*
 * Opens a plain screen whose header shows the name from the intent, with a fixed fallback when
 * none was passed.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

/**
 * Where a provider is (longitude, latitude).
 */
public class ServiceMapLocationActivity extends FrameActivity {

	private static final String KEY_NAME = "name";
	private static final String KEY_LNG = "lng";
	private static final String KEY_LAT = "lat";

	public static void start(Activity activity, String name, double lng, double lat) {
		Intent intent = new Intent(activity, ServiceMapLocationActivity.class);
		intent.putExtra(KEY_NAME, name);
		// Longitude and latitude travel as double extras under KEY_LNG and KEY_LAT.
		intent.putExtra(KEY_LNG, lng);
		intent.putExtra(KEY_LAT, lat);
		activity.startActivity(intent);
	}

	private String title() {
		String name = getIntent().getStringExtra(KEY_NAME);
		return name != null ? name : "位置";
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText(title());
	}
}
