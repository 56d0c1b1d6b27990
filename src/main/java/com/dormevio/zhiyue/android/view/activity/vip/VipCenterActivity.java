package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

import java.io.Serializable;

/**
 * My member center as a screen of its own, run by VipCenterActivityController. The caller gets
 * VipCenterActivityController.OK_RESULT when the user changed meanwhile.
 */
public class VipCenterActivity extends FrameActivity {

	private static final String EXTRA_META = "meta";

	/**
	 * What the center opens with: the ordinal of a NoticeType whose list it shows at once.
	 */
	public static class Meta implements Serializable {
		public final boolean hasNotice;
		public final int type;

		public Meta(int type) {
			this.hasNotice = true;
			this.type = type;
		}
	}

	VipCenterActivityController controller;
	private Meta meta;

	public static void start(Activity activity, Meta meta, int requestCode) {
		Intent intent = new Intent(activity, VipCenterActivity.class);
		intent.putExtra(EXTRA_META, meta);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_vip_center);
		meta = (Meta) getIntent().getSerializableExtra(EXTRA_META);
		controller = new VipCenterActivityController(getActivity());
		if (!controller.onCreate(savedInstanceState, meta)) {
			// No signed-in user: the center needs one.
			VipLoginActivity.start(getActivity());
			super.finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (controller.isCreated()) {
			// The notice in meta is opened on the first resume only.
			controller.onResume(meta, false);
			meta = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		controller.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (controller != null && controller.isCreated()) {
			controller.onDestroy();
		}
	}

	@Override
	public void finish() {
		if (controller != null) {
			controller.finish();
		}
		super.finish();
	}
}
