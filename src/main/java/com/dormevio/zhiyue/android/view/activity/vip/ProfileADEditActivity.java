package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

/**
 * Edits a profile ad from a draft; type 1 links an article, 2 any other link.
 */
public class ProfileADEditActivity extends FrameActivity {

	private static final String DRAFT = "draft";
	private static final String TYPE = "type";

	public static void start(Activity activity, TougaoDraft draft, int type) {
		Intent intent = new Intent(activity, ProfileADEditActivity.class);
		intent.putExtra(DRAFT, draft);
		intent.putExtra(TYPE, type);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("编辑个人广告");
	}
}
