package com.dormevio.zhiyue.android.view.activity.article.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

/**
 * The topic ranking of a topic column.
 */
public class TopicRankingActivity extends FrameActivity {

	private static final String KEY_CLIP_ID = "clipId";

	public static void start(Activity activity, String clipId) {
		Intent intent = new Intent(activity, TopicRankingActivity.class);
		intent.putExtra(KEY_CLIP_ID, clipId);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("话题榜");
	}
}
