/*
 * Fetches subjectFollows for the user id from the intent extra and unwraps the returned
 * TopicAttentionMain into its items. Each row wraps the topic title in # marks. A tap opens
 * TopicListActivity with the topic's subject id, clip id and the row position.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.activity.PlainListActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.TopicListActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicAttentionMain;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListBean;

import java.util.List;

/**
 * The topics of a user (extra userId); a tap opens the topic.
 */
public class OtherProfileSubjectsActivity extends PlainListActivity<TopicAttentionMain, TopicListBean> {

	private static final String USER_ID = "userId";

	public static void start(Activity activity, String userId) {
		Intent intent = new Intent(activity, OtherProfileSubjectsActivity.class);
		intent.putExtra(USER_ID, userId);
		activity.startActivity(intent);
	}

	@Override
	protected String title() {
		return "话题";
	}

	@Override
	protected TopicAttentionMain answer() throws Exception {
		// The user id is read from the intent on every fetch; the two zeros are passed unchanged.
		return ZhiyueApplication.getApplication().getZhiyueModel().subjectFollows(getIntent().getStringExtra(USER_ID), 0, 0);
	}

	@Override
	protected List<TopicListBean> items(TopicAttentionMain answer) {
		// Only the items of the response become rows; the rest of the TopicAttentionMain is not
		// used here.
		return answer.getItems();
	}

	@Override
	protected String row(TopicListBean topic) {
		// For example, the title "Food" becomes "#Food#".
		return "#" + topic.getTitle() + "#";
	}

	@Override
	protected void open(TopicListBean topic, int position) {
		// The tapped row's position is passed to TopicListActivity along with an empty string.
		TopicListActivity.start(getActivity(), topic.getSubjectId(), topic.getClipId(), "", position);
	}
}
