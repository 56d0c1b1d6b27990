package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

/**
 * My profile; a link type (nick, avatar, birth) names the field it was opened for.
 */
public class VipInfoActivityV2 extends FrameActivity {

	private static final String LINK_TYPE = "link_type";

	public static void start(Activity activity) {
		start(activity, null);
	}

	public static void start(Activity activity, String linkType) {
		Intent intent = new Intent(activity, VipInfoActivityV2.class);
		intent.putExtra(LINK_TYPE, linkType);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("个人资料");
	}
}
