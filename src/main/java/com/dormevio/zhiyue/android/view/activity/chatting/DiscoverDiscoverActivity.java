package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverType;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

/**
 * The discover screen; with a DiscoverType (DiscoverActivityFactory) it shows that kind of people.
 */
public class DiscoverDiscoverActivity extends FrameActivity {

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, DiscoverDiscoverActivity.class));
	}

	private String title() {
		DiscoverType type = DiscoverActivityFactory.getType(getIntent());
		return type != null ? type.getTitle() : "发现";
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText(title());
	}
}
