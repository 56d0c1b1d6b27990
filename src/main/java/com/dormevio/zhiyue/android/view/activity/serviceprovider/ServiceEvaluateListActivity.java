package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderMeta;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

/**
 * The reviews of a service product of a provider.
 */
public class ServiceEvaluateListActivity extends FrameActivity {

	private static final String KEY_PRODUCT = "product";
	private static final String KEY_PROVIDER = "provider";

	public static void start(Activity activity, ProductMeta product, ProviderMeta provider) {
		Intent intent = new Intent(activity, ServiceEvaluateListActivity.class);
		intent.putExtra(KEY_PRODUCT, product);
		intent.putExtra(KEY_PROVIDER, provider);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("评价");
	}
}
