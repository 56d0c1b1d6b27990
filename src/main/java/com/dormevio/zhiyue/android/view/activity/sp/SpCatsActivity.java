/*
 * Lists the service provider categories; a tap replaces that list, in place, with the tapped
 * category's providers. Both steps load in the background. The same ListView serves both steps, so
 * the second one swaps its adapter, clears its click listener and sets the header to the category
 * name. The header title comes from the intent, with a fixed default when none is given.
 */
package com.dormevio.zhiyue.android.view.activity.sp;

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
import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.meta.sp.SpCat;
import com.dormevio.zhiyue.android.model.meta.sp.SpCatList;
import com.dormevio.zhiyue.android.model.meta.sp.SpItem;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The categories of the service providers; a tap lists that category's providers.
 */
public class SpCatsActivity extends FrameActivity {

	private static final String KEY_TITLE = "title";
	/**
	 * Number of providers requested for a category.
	 */
	private static final int SIZE = 20;

	/**
	 * What a page of the service providers is shown with: its title.
	 */
	public static class Meta implements Serializable {
		public final String title;

		public Meta(String title) {
			this.title = title;
		}
	}

	public static void start(Activity activity, String title) {
		Intent intent = new Intent(activity, SpCatsActivity.class);
		intent.putExtra(KEY_TITLE, title);
		activity.startActivity(intent);
	}

	private String title() {
		String title = getIntent().getStringExtra(KEY_TITLE);
		// A missing title extra falls back to a fixed default.
		return title != null ? title : "商务";
	}

	private ListView list;

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText(title());
		list = new ListView(this);
		((ViewGroup) findViewById(R.id.plain_content)).addView(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		new GenericAsyncTask<SpCatList>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = ZhiyueApi.getInstance().getSpCats(ContentProviderTemplateMethod.ExcuteType.REMOTE);
			}
		}.setCallback(new GenericAsyncTask.Callback<SpCatList>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, SpCatList cats, int count) {
				// A null response or a null item list is treated as a failed load.
				if (e != null || cats == null || cats.getItems() == null) {
					notice(R.string.get_fail);
					return;
				}
				showCats(cats.getItems());
			}
		}).execute();
	}

	/**
	 * cats is captured so that a tap position indexes the same list the names were built from.
	 */
	private void showCats(final List<SpCat> cats) {
		List<String> names = new ArrayList<String>();
		for (SpCat cat : cats) {
			names.add(cat.getName());
		}
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showShops(cats.get(position));
			}
		});
	}

	private void showShops(final SpCat cat) {
		new GenericAsyncTask<List<SpItem>>() {
			@Override
			protected void query(Result result) throws Exception {
				// Loads up to SIZE providers of the category through the application's provider
				// manager.
				result.result = ZhiyueApplication.getApplication().getZhiyueModel().getSpManagers()
						.loadNew(cat.getId(), SIZE, ContentProviderTemplateMethod.ExcuteType.REMOTE, null);
			}
		}.setCallback(new GenericAsyncTask.Callback<List<SpItem>>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, List<SpItem> shops, int count) {
				if (e != null || shops == null) {
					notice(R.string.get_fail);
					return;
				}
				((TextView) findViewById(R.id.header_title)).setText(cat.getName());
				// The adapter keeps only the activity and the inflater, so the other arguments are
				// passed as nulls, false and 0.
				SpItemListAdapter adapter = new SpItemListAdapter(SpCatsActivity.this, cat.getId(), null, false,
						getLayoutInflater(), null, null, null, 0);
				adapter.setList(shops);
				// Cleared before the new adapter is set, so tapping a provider row no longer
				// starts a category lookup by position.
				list.setOnItemClickListener(null);
				list.setAdapter(adapter);
				// An empty category still replaces the list, leaving it blank with a notice.
				if (shops.isEmpty()) {
					notice("暂无商家");
				}
			}
		}).execute();
	}
}
