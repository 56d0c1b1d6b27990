/*
 * Lets the user choose which kind of personal ad to add, from two text rows built at run time
 * inside the plain layout's content area. Tapping 帖子 opens the user's own posts list with
 * ENTER_FLAG_SELECT. Tapping 链接 opens the ad editor with an empty TougaoDraft and the value 2.
 * Either way this chooser finishes, so going back skips it.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import android.view.View;
import android.view.ViewGroup;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;

/**
 * Chooses what kind of profile ad to add.
 */
public class ProfileADTypeSelectActivity extends FrameActivity {

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, ProfileADTypeSelectActivity.class));
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("添加个人广告");
		ViewGroup content = findViewById(R.id.plain_content);
		choice(content, "帖子").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OtherProfilePostsActivity.start(ProfileADTypeSelectActivity.this,
						((ZhiyueApplication) getApplication()).getZhiyueModel().getUserId(), OtherProfilePostsActivity.ENTER_FLAG_SELECT);
				// Finishing right after starting the next screen takes this chooser off the back
				// stack.
				finish();
			}
		});
		choice(content, "链接").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProfileADEditActivity.start(ProfileADTypeSelectActivity.this, new TougaoDraft(), 2);
				finish();
			}
		});
	}

	/**
	 * Each call appends one row to content in call order, so 帖子 sits above 链接 and the returned
	 * view takes the click listener.
	 */
	private TextView choice(ViewGroup content, String text) {
		TextView choice = new TextView(this);
		choice.setText(text);
		// setPadding takes raw pixels, not dp, so the row's height changes with screen density.
		choice.setPadding(0, 24, 0, 24);
		content.addView(choice);
		return choice;
	}
}
