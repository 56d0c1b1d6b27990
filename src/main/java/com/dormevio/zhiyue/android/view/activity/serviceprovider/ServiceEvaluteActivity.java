package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailDataMeta;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

/**
 * Reviewing a service order; a review sent answers RESULT_OK.
 */
public class ServiceEvaluteActivity extends FrameActivity {

	private static final String KEY_ORDER = "order";

	public static void startForResult(Activity activity, OrderDetailDataMeta order, int requestCode) {
		Intent intent = new Intent(activity, ServiceEvaluteActivity.class);
		intent.putExtra(KEY_ORDER, order);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("评价");
	}
}
