package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

/**
 * A user's followers (type "1") or the users they follow ("0").
 */
public class ProfileFollowActivity extends FrameActivity {

	private static final String USER_ID = "userId";
	private static final String TYPE = "type";

	public static void start(Activity activity, String userId, String type) {
		Intent intent = new Intent(activity, ProfileFollowActivity.class);
		intent.putExtra(USER_ID, userId);
		intent.putExtra(TYPE, type);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("1".equals(getIntent().getStringExtra(TYPE)) ? "粉丝" : "关注");
	}
}
