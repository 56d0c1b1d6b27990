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
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.TopicListActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicAttentionMain;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListBean;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The topics of a user (extra userId); a tap opens the topic.
 */
public class OtherProfileSubjectsActivity extends FrameActivity {

	private static final String USER_ID = "userId";

	private final List<TopicListBean> topics = new ArrayList<TopicListBean>();
	private ArrayAdapter<String> adapter;

	public static void start(Activity activity, String userId) {
		Intent intent = new Intent(activity, OtherProfileSubjectsActivity.class);
		intent.putExtra(USER_ID, userId);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("话题");
		ListView list = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TopicListBean topic = topics.get(position);
				TopicListActivity.start(getActivity(), topic.getSubjectId(), topic.getClipId(), "", position);
			}
		});
		((ViewGroup) findViewById(R.id.plain_content)).addView(list);
		load();
	}

	private void load() {
		final String userId = getIntent().getStringExtra(USER_ID);
		new GenericAsyncTask<TopicAttentionMain>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = ZhiyueApplication.getApplication().getZhiyueModel().subjectFollows(userId, 0, 0);
			}

			@Override
			protected void handle(Exception e, TopicAttentionMain result, int count) {
				if (e != null || result == null) {
					notice(getString(R.string.get_fail) + (e != null ? e.getMessage() : ""));
					return;
				}
				topics.clear();
				adapter.clear();
				if (result.getItems() != null) {
					for (TopicListBean topic : result.getItems()) {
						topics.add(topic);
						adapter.add("#" + topic.getTitle() + "#");
					}
				}
				if (topics.isEmpty()) {
					notice("这里什么也没有");
				}
			}
		}.execute();
	}
}
