/*
 * Loads the portal's regions in the background and lists their names as single-choice rows, with
 * the caller's current region checked. On a tap it saves the region through
 * PortalRegionListManager before answering. The regions list handed to show is the index for both
 * the rows and the click handler, so positions map one to one. start and startForResult share
 * buildIntent, and save tells the two paths apart with getCallingActivity.
 */
package com.dormevio.zhiyue.android.view.activity.region;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.manager.PortalRegionListManager;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegions;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.factory.SquareSplashActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The regions of a portal app; the region chosen is saved (portalSetRegion) and answered as a
 * PortalRegion under KEY_REGION; on the start path the region's app opens.
 */
public class PortalRegionListActivity extends FrameActivity {

	private static final String KEY_TITLE = "title";
	private static final String KEY_REGION_ID = "regionId";
	private static final String KEY_REGION = "region";
	/**
	 * The page size is passed to loadRegions as a string; only this one page of regions is loaded.
	 */
	private static final String SIZE = "50";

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
		// Null data, as when the screen is left with back, gives null; otherwise the cast expects
		// the PortalRegion put under KEY_REGION by save.
		return data == null ? null : (PortalRegion) data.getSerializableExtra(KEY_REGION);
	}

	private String title() {
		String title = getIntent().getStringExtra(KEY_TITLE);
		return title != null ? title : "选择地区";
	}

	/**
	 * Created in onCreateImpl and given its adapter by show once the regions arrive.
	 */
	private ListView list;

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText(title());
		list = new ListView(this);
		((ViewGroup) findViewById(R.id.plain_content)).addView(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		final ZhiyueApplication application = ZhiyueApplication.getApplication();
		new GenericAsyncTask<PortalRegions>() {
			@Override
			protected void query(Result result) throws Exception {
				// Uses the application's app id and second device id; the other arguments besides
				// SIZE are fixed.
				result.result = manager().loadRegions(application.getAppId(), application.getDeviceId_2(), "", "0", SIZE);
			}
		}.setCallback(new GenericAsyncTask.Callback<PortalRegions>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, PortalRegions regions, int count) {
				// An exception, a null answer or a null item list leaves the list empty and only
				// shows a notice.
				if (e != null || regions == null || regions.getItems() == null) {
					notice(R.string.get_fail);
					return;
				}
				show(regions.getItems());
			}
		}).execute();
	}

	private PortalRegionListManager manager() {
		return ZhiyueApplication.getApplication().getZhiyueModel().getPortalRegionListManager();
	}

	private void show(final List<PortalRegion> regions) {
		// names is built in the same order as regions, so the adapter row at position i is
		// regions.get(i).
		List<String> names = new ArrayList<String>();
		for (PortalRegion region : regions) {
			names.add(region.getName());
		}
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		String current = getIntent().getStringExtra(KEY_REGION_ID);
		// Each region whose id equals the intent's region id gets checked; in single-choice mode a
		// later match replaces an earlier one.
		for (int i = 0; i < regions.size(); i++) {
			if (StringUtils.equals(current, regions.get(i).getId())) {
				list.setItemChecked(i, true);
			}
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap only starts the save; the screen stays open until the server answers.
				save(regions.get(position).getId());
			}
		});
	}

	private void save(final String regionId) {
		new GenericAsyncTask<PortalRegion>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = manager().setRegion(regionId);
			}
		}.setCallback(new GenericAsyncTask.Callback<PortalRegion>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, PortalRegion region, int count) {
				// On failure the screen stays open, so another region can be tried.
				if (e != null || region == null) {
					notice(R.string.get_fail);
					return;
				}
				// started on the start path (no caller waits for the answer), it goes on to the region's app
				if (getCallingActivity() == null) {
					SquareSplashActivityFactory.start(getActivity(), region.getAppId());
				}
				// The region returned by setRegion is answered, not the row's own object.
				setResult(RESULT_OK, new Intent().putExtra(KEY_REGION, region));
				finish();
			}
		}).execute();
	}
}
