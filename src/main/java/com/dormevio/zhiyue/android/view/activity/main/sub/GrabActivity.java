package com.dormevio.zhiyue.android.view.activity.main.sub;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

/**
 * The grab (lucky draw) column.
 */
public class GrabActivity extends FrameActivity {

	private static final String KEY_CLIP_ID = "clipId";
	private static final String KEY_TITLE = "title";
	private static final String KEY_NEED_BACK = "needBack";

	public static void start(Context context, String clipId, String title, boolean needBack) {
		Intent intent = new Intent(context, GrabActivity.class);
		intent.putExtra(KEY_CLIP_ID, clipId);
		intent.putExtra(KEY_TITLE, title);
		intent.putExtra(KEY_NEED_BACK, needBack);
		context.startActivity(intent);
	}

	private String title() {
		String title = getIntent().getStringExtra(KEY_TITLE);
		return title != null ? title : "抢";
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText(title());
	}
}
