package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.personal.MyCommentBvo;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments of a user (extra userId), each with its article; a tap opens the article.
 */
public class OtherProfileCommentsActivity extends FrameActivity {

	private static final String USER_ID = "userId";

	private final List<MyCommentBvo> comments = new ArrayList<MyCommentBvo>();
	private ArrayAdapter<String> adapter;

	public static void start(Activity activity, String userId) {
		Intent intent = new Intent(activity, OtherProfileCommentsActivity.class);
		intent.putExtra(USER_ID, userId);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("评论");
		ListView list = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				new ArticleJumper(getActivity()).gotoArticleAction(comments.get(position).getArticleId(), false, 0);
			}
		});
		((ViewGroup) findViewById(R.id.plain_content)).addView(list);
		load();
	}

	private void load() {
		final String userId = getIntent().getStringExtra(USER_ID);
		new GenericAsyncTask<List<MyCommentBvo>>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = ZhiyueApplication.getApplication().getZhiyueModel().getUserComments(userId, "", "20", "0");
			}

			@Override
			protected void handle(Exception e, List<MyCommentBvo> result, int count) {
				if (e != null || result == null) {
					notice(getString(R.string.get_fail) + (e != null ? e.getMessage() : ""));
					return;
				}
				comments.clear();
				adapter.clear();
				for (MyCommentBvo comment : result) {
					comments.add(comment);
					adapter.add(comment.getText() + "\n" + String.format("评论了 %1$s", comment.getArticleTitle()));
				}
				if (comments.isEmpty()) {
					notice("这里什么也没有");
				}
			}
		}.execute();
	}
}
