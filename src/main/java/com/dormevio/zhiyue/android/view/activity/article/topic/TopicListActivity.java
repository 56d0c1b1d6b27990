package com.dormevio.zhiyue.android.view.activity.article.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.widget.CuttInputView;
import com.dormevio.zhiyue.android.view.widget.CuttInputViewController;

/**
 * The posts of one topic; from and position tell where it was opened.
 */
public class TopicListActivity extends FrameActivity {

	private static final String KEY_SUBJECT_ID = "subjectId";
	private static final String KEY_CLIP_ID = "clipId";
	private static final String KEY_FROM = "from";
	private static final String KEY_POSITION = "position";

	CuttInputViewController inputViewController;
	int touchVerticalCoordinate;

	public static void start(Context context, String subjectId, String clipId, String from, int position) {
		Intent intent = new Intent(context, TopicListActivity.class);
		intent.putExtra(KEY_SUBJECT_ID, subjectId);
		intent.putExtra(KEY_CLIP_ID, clipId);
		intent.putExtra(KEY_FROM, from);
		intent.putExtra(KEY_POSITION, position);
		context.startActivity(intent);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("话题");
		// the reply bar of the topic's comments (SubjectArticleViewHolder)
		CuttInputView inputView = new CuttInputView(this);
		((ViewGroup) findViewById(R.id.plain_content)).addView(inputView);
		inputViewController = new CuttInputViewController(this, inputView, null, false);
	}

	public CuttInputViewController getInputViewController() {
		return inputViewController;
	}

	public void setTouchVerticalCoordinate(int touchVerticalCoordinate) {
		this.touchVerticalCoordinate = touchVerticalCoordinate;
	}
}
