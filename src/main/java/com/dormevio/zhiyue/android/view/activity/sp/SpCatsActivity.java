package com.dormevio.zhiyue.android.view.activity.sp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

import java.io.Serializable;

/**
 * The categories of the service providers.
 */
public class SpCatsActivity extends FrameActivity {

	private static final String KEY_TITLE = "title";

	/**
	 * What a page of the service providers is shown with: its title.
	 */
	public static class Meta implements Serializable {
		public final String title;

		public Meta(String title) {
			this.title = title;
		}
	}

	public static void start(Activity activity, String title) {
		Intent intent = new Intent(activity, SpCatsActivity.class);
		intent.putExtra(KEY_TITLE, title);
		activity.startActivity(intent);
	}

	private String title() {
		String title = getIntent().getStringExtra(KEY_TITLE);
		return title != null ? title : "商务";
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText(title());
	}
}
