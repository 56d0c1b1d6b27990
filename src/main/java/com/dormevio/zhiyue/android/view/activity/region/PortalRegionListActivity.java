package com.dormevio.zhiyue.android.view.activity.region;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

/**
 * The regions of a portal app; the region chosen is answered as a
 * PortalRegion under KEY_REGION.
 */
public class PortalRegionListActivity extends FrameActivity {

	private static final String KEY_TITLE = "title";
	private static final String KEY_REGION_ID = "regionId";
	private static final String KEY_REGION = "region";

	public static void start(Activity activity, String title) {
		start(activity, title, null);
	}

	public static void start(Activity activity, String title, String regionId) {
		activity.startActivity(buildIntent(activity, title, regionId));
	}

	public static void startForResult(Activity activity, int requestCode, String title, String regionId) {
		activity.startActivityForResult(buildIntent(activity, title, regionId), requestCode);
	}

	private static Intent buildIntent(Activity activity, String title, String regionId) {
		Intent intent = new Intent(activity, PortalRegionListActivity.class);
		intent.putExtra(KEY_TITLE, title);
		intent.putExtra(KEY_REGION_ID, regionId);
		return intent;
	}

	/**
	 * The region answered, or null.
	 */
	public static PortalRegion getPortalRegionForResult(Intent data) {
		return data == null ? null : (PortalRegion) data.getSerializableExtra(KEY_REGION);
	}

	private String title() {
		String title = getIntent().getStringExtra(KEY_TITLE);
		return title != null ? title : "选择地区";
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText(title());
	}
}
