/*
 * Shows the portal's apps grouped by category in one flat list and opens the tapped app through
 * SquareSplashActivityFactory. The portal data is loaded in the background from the model's portal
 * apps manager. show then builds two parallel lists, one of row texts and one of apps, in which
 * each category row holds null.
 */
package com.dormevio.zhiyue.android.view.activity.square;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.meta.app.AppInfo;
import com.dormevio.zhiyue.android.model.meta.app.PortalAll;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.factory.SquareSplashActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The square of a portal app (app type 4): the portal's apps by category; a tap enters the app.
 */
public class AppSquareActivity extends FrameActivity {

	private ListView list;

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText(getString(R.string.app_name));
		list = new ListView(this);
		((ViewGroup) findViewById(R.id.plain_content)).addView(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		new GenericAsyncTask<PortalAll>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = ZhiyueApplication.getApplication().getZhiyueModel().getPortalAppsManager()
						.loadPortalAll(ContentProviderTemplateMethod.ExcuteType.REMOTE);
			}
		}.setCallback(new GenericAsyncTask.Callback<PortalAll>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, PortalAll all, int count) {
				// An error, a null response or a missing item list ends in a failure notice, with
				// the list left empty.
				if (e != null || all == null || all.getItems() == null) {
					notice(R.string.get_fail);
					return;
				}
				show(all.getItems());
			}
		}).execute();
	}

	/** Each category's name, then its apps; a category's row does nothing. */
	private void show(List<PortalAll.Cat> cats) {
		// apps and rows stay the same length, so a list position indexes both; e.g. category X
		// with apps a and b, then Y with app c, gives rows X, a, b, Y, c and apps null, a, b,
		// null, c.
		final List<AppInfo> apps = new ArrayList<AppInfo>();
		List<String> rows = new ArrayList<String>();
		for (PortalAll.Cat cat : cats) {
			apps.add(null);
			rows.add(cat.getName());
			// A category without an app list still gets its own row.
			if (cat.getApps() != null) {
				for (AppInfo app : cat.getApps()) {
					apps.add(app);
					// The indent sets apps apart from the category rows.
					rows.add("    " + app.getName());
				}
			}
		}
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A null entry marks a category row, and the tap is ignored.
				if (apps.get(position) != null) {
					SquareSplashActivityFactory.start(AppSquareActivity.this, apps.get(position).getAppId());
				}
			}
		});
	}
}
