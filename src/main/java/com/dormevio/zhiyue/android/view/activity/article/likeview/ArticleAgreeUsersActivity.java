package com.dormevio.zhiyue.android.view.activity.article.likeview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

/**
 * The users who liked an article (or a comment) by its id.
 */
public class ArticleAgreeUsersActivity extends FrameActivity {

	private static final String KEY_ID = "id";
	private static final String KEY_TYPE = "type";

	public static void start(Activity activity, String id, int type) {
		Intent intent = new Intent(activity, ArticleAgreeUsersActivity.class);
		intent.putExtra(KEY_ID, id);
		intent.putExtra(KEY_TYPE, type);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("赞过的人");
	}
}
