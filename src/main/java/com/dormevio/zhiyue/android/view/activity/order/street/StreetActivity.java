package com.dormevio.zhiyue.android.view.activity.order.street;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

/**
 * The shopping street of a column.
 */
public class StreetActivity extends FrameActivity {

	private static final String KEY_CLIP_ID = "clipId";
	private static final String KEY_TITLE = "title";
	private static final String KEY_GROUP = "group";

	/**
	 * group: the street of group-buy products.
	 */
	public static void start(Context context, String clipId, String title, boolean group) {
		Intent intent = new Intent(context, StreetActivity.class);
		intent.putExtra(KEY_CLIP_ID, clipId);
		intent.putExtra(KEY_TITLE, title);
		intent.putExtra(KEY_GROUP, group);
		context.startActivity(intent);
	}

	private String title() {
		String title = getIntent().getStringExtra(KEY_TITLE);
		return title != null ? title : "街区";
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText(title());
	}
}
