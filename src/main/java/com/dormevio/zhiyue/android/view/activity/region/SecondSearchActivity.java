package com.dormevio.zhiyue.android.view.activity.region;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

/**
 * Searching the second-hand items of a column.
 */
public class SecondSearchActivity extends FrameActivity {

	private static final String KEY_CLIP_ID = "clipId";

	public static void start(Context context, String clipId) {
		Intent intent = new Intent(context, SecondSearchActivity.class);
		intent.putExtra(KEY_CLIP_ID, clipId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("搜索");
	}
}
