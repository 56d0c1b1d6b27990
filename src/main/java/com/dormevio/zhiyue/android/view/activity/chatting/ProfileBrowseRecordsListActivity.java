package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

/**
 * Who viewed the user's profile.
 */
public class ProfileBrowseRecordsListActivity extends FrameActivity {

	public static void startActivity(Activity activity) {
		activity.startActivity(new Intent(activity, ProfileBrowseRecordsListActivity.class));
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("谁看过我");
	}
}
