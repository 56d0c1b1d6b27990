package com.dormevio.zhiyue.android.view.activity.article;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

/**
 * The hot articles of a column over the last datePast days.
 */
public class HotArticlesActivity extends FrameActivity {

	private static final String KEY_CLIP_ID = "clipId";
	private static final String KEY_DATE_PAST = "datePast";

	public static void start(Activity activity, String clipId, int datePast) {
		Intent intent = new Intent(activity, HotArticlesActivity.class);
		intent.putExtra(KEY_CLIP_ID, clipId);
		intent.putExtra(KEY_DATE_PAST, datePast);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("热门");
	}
}
