package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

/**
 * Report of a post (type 3) or a comment (type 2) by its id.
 */
public class InformActivity extends FrameActivity {

	private static final String KEY_ID = "id";
	private static final String KEY_TYPE = "type";

	public static void start(Activity activity, String id, int type) {
		Intent intent = new Intent(activity, InformActivity.class);
		intent.putExtra(KEY_ID, id);
		intent.putExtra(KEY_TYPE, type);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("举报");
	}
}
