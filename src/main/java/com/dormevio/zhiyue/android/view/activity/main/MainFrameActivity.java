package com.dormevio.zhiyue.android.view.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;

/**
 * A column's feed as a screen of its own (the main frame of nav type 0, and every column opened
 * by Reloader), hosting MainActivityController with the MainMeta of its intent or saved state.
 */
public class MainFrameActivity extends FrameActivityBase {

	MainActivityController controller;

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.main_frame);
		MainMeta meta = MainActivityFactory.readMeta(this, savedInstanceState, (ZhiyueApplication) getApplication());
		controller = new MainActivityController(this);
		controller.setMetaData(meta);
		// The meta also carries the push or draft the screen was started for.
		if (!controller.onCreate(savedInstanceState, meta)) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (controller.isCreated()) {
			controller.onResume(null, false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (controller.isCreated()) {
			controller.onPause();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (controller != null && controller.isCreated()) {
			controller.onWindowFocusChanged(hasFocus);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		controller.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		controller.onSaveInstanceState(outState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return controller.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (controller != null && controller.isCreated()) {
			controller.onDestroy();
		}
		super.onDestroy();
	}
}
