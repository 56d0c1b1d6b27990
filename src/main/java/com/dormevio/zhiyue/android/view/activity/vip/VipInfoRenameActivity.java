package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

/**
 * Renames the user, opened with the current name and its nick status (1 must rename, 2 is advised to).
 */
public class VipInfoRenameActivity extends FrameActivity {

	private static final String NAME = "name";
	private static final String NICK_STATUS = "nick_status";

	public static void start(Activity activity, String name, int nickStatus, int requestCode) {
		Intent intent = new Intent(activity, VipInfoRenameActivity.class);
		intent.putExtra(NAME, name);
		intent.putExtra(NICK_STATUS, nickStatus);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("修改昵称");
	}
}
