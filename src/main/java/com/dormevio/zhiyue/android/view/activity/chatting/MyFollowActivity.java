package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

/**
 * The people a user follows (the contacts of the chat list).
 */
public class MyFollowActivity extends FrameActivity {

	private static final String KEY_USER_ID = "userId";

	public static void start(Activity activity, String userId) {
		Intent intent = new Intent(activity, MyFollowActivity.class);
		intent.putExtra(KEY_USER_ID, userId);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("通讯录");
	}
}
