package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

/**
 * The topics of a user (extra userId).
 */
public class OtherProfileSubjectsActivity extends FrameActivity {

	private static final String USER_ID = "userId";

	public static void start(Activity activity, String userId) {
		Intent intent = new Intent(activity, OtherProfileSubjectsActivity.class);
		intent.putExtra(USER_ID, userId);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("话题");
	}
}
