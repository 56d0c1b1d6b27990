package com.dormevio.zhiyue.android.view.activity.article.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

/**
 * Search for the topic of a new post. A chosen topic comes back as RESULT_SEARCH_SUBJECT (its
 * title), RESULT_SEARCH_SUBJECT_ID and RESULT_SEARCH_SUBJECT_PIC (non-zero: a picture is needed).
 */
public class SubjectSearchActivity extends FrameActivity {

	public static void startForResult(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, SubjectSearchActivity.class), requestCode);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("选择话题");
	}
}
