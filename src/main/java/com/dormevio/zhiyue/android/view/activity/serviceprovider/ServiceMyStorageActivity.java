/*
 * Adds a ListView to the plain content area. On every onResume it fetches the first SIZE
 * favourites and hands them to ServiceSplashActivity.showProducts to fill the list. Because the
 * load runs in onResume rather than onCreateImpl, the list is fetched again each time the screen
 * comes back to the front, for example after returning from a product.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMetas;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

/**
 * The service products the user keeps (favourites); a tap opens the product.
 */
public class ServiceMyStorageActivity extends FrameActivity {

	private static final int SIZE = 50;

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, ServiceMyStorageActivity.class));
	}

	private ListView list;

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("我的收藏");
		list = new ListView(this);
		((ViewGroup) findViewById(R.id.plain_content)).addView(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void onResume() {
		super.onResume();
		new GenericAsyncTask<ProductMetas>() {
			@Override
			protected void query(Result result) throws Exception {
				// Only page 1 is requested, so favourites beyond SIZE are not listed.
				result.result = ZhiyueApi.getInstance().listFavors(1, SIZE);
			}
		}.setCallback(new GenericAsyncTask.Callback<ProductMetas>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, ProductMetas kept, int count) {
				// On failure the list keeps whatever it showed before, and a notice is shown.
				if (e != null || kept == null || kept.getData() == null) {
					notice(R.string.get_fail);
					return;
				}
				ServiceSplashActivity.showProducts(ServiceMyStorageActivity.this, list, kept.getData());
				// An empty answer is still passed to showProducts first, and the notice is added
				// after it.
				if (kept.getData().isEmpty()) {
					notice("还没有收藏");
				}
			}
		}).execute();
	}
}
