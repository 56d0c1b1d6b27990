/*
 * Sets up the plain layout with a settings title and adds no content of its own.
 */
package com.dormevio.zhiyue.android.view.activity.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

/**
 * The app's settings.
 */
public class SettingActivity extends FrameActivity {

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("设置");
	}
}
