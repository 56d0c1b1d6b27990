/*
 * Fetches the hot topics of one clip in a single background request and shows them as numbered
 * text rows. Tapping a row opens TopicListActivity for that topic. The empty view gets its text
 * only after a successful load, so a failed load shows a notice over a blank list.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic;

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
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicAttentionMain;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListBean;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The topic ranking of a topic column: its hot topics, those with the most posts first; a tap
 * opens the topic.
 */
public class TopicRankingActivity extends FrameActivity {

	private static final String KEY_CLIP_ID = "clipId";
	/**
	 * Requests up to 50 topics from offset 0; there is no paging.
	 */
	private static final int SIZE = 50;

	public static void start(Activity activity, String clipId) {
		Intent intent = new Intent(activity, TopicRankingActivity.class);
		intent.putExtra(KEY_CLIP_ID, clipId);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("话题榜");
		// Null when the extra is missing; it is then passed to subjectList as null.
		final String clipId = getIntent().getStringExtra(KEY_CLIP_ID);
		final ListView list = new ListView(this);
		final TextView empty = new TextView(this);
		((ViewGroup) findViewById(R.id.plain_content)).addView(empty);
		((ViewGroup) findViewById(R.id.plain_content)).addView(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The empty view has no text until a load succeeds.
		list.setEmptyView(empty);
		new GenericAsyncTask<TopicAttentionMain>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = ZhiyueApplication.getApplication().getZhiyueModel().subjectList("hot", 0, SIZE, clipId);
			}
		}.setCallback(new GenericAsyncTask.Callback<TopicAttentionMain>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, TopicAttentionMain result, int count) {
				if (e != null || result == null) {
					notice(R.string.get_fail);
				} else {
					empty.setText("暂无话题");
					// Null items become an empty list, so the empty view shows 暂无话题.
					show(list, result.getItems() == null ? new ArrayList<TopicListBean>() : result.getItems());
				}
			}
		}).execute();
	}

	private void show(ListView list, final List<TopicListBean> topics) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < topics.size(); i++) {
			TopicListBean topic = topics.get(i);
			// Rank is the index plus one. For example, the third topic with 12 participants and 4
			// posts reads "3  #title#  12人参与 | 4条动态".
			rows.add((i + 1) + "  #" + topic.getTitle() + "#  " + topic.getActionCount() + "人参与 | " + topic.getDynamicCount() + "条动态");
		}
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TopicListBean topic = topics.get(position);
				// Opens the topic with its own clip id, "ranking" as from, and the zero-based list
				// position.
				TopicListActivity.start(TopicRankingActivity.this, topic.getSubjectId(), topic.getClipId(), "ranking", position);
			}
		});
	}
}
