/*
 * Builds a keyword box, a search button, an empty view and a list in code. It searches topics in
 * the background with the trimmed keyword and lists the hits as #title# rows. Tapping a row sets
 * RESULT_OK with that topic's extras and finishes, and the caller reads them in onActivityResult.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListBean;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListBeans;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Search for the topic of a new post. A chosen topic comes back as RESULT_SEARCH_SUBJECT (its
 * title as #title#), RESULT_SEARCH_SUBJECT_ID and RESULT_SEARCH_SUBJECT_PIC (non-zero: a picture is
 * needed).
 */
public class SubjectSearchActivity extends FrameActivity {

	/**
	 * Page size, sent as a String. searchSubjectData is always called with offset "0", so only one
	 * page of hits is fetched per search.
	 */
	private static final String SIZE = "20";

	EditText keyword;
	ListView list;
	TextView empty;

	public static void startForResult(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, SubjectSearchActivity.class), requestCode);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("选择话题");
		ViewGroup content = (ViewGroup) findViewById(R.id.plain_content);
		keyword = new EditText(this);
		keyword.setHint("输入话题");
		Button search = new Button(this);
		search.setText("搜索");
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming here means input made only of spaces reaches search as an empty key.
				search(keyword.getText().toString().trim());
			}
		});
		empty = new TextView(this);
		list = new ListView(this);
		content.addView(keyword);
		content.addView(search);
		content.addView(empty);
		content.addView(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The empty view starts with no text, so nothing shows before the first search; handle
		// gives it text only after a search succeeds.
		list.setEmptyView(empty);
	}

	private void search(final String key) {
		// Blank input stops here with a notice and sends no request.
		if (key.length() == 0) {
			notice("请输入话题");
			return;
		}
		new GenericAsyncTask<TopicListBeans>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = ZhiyueApplication.getApplication().getZhiyueModel().searchSubjectData(key, "0", SIZE);
			}
		}.setCallback(new GenericAsyncTask.Callback<TopicListBeans>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, TopicListBeans result, int count) {
				// On failure, the list from any earlier search stays on screen unchanged.
				if (e != null || result == null) {
					notice(R.string.get_fail);
				} else {
					empty.setText("没有找到话题");
					// A null item list is replaced with an empty one, so show can loop over it and
					// the empty view appears with its text.
					show(result.getItems() == null ? new ArrayList<TopicListBean>() : result.getItems());
				}
			}
		}).execute();
	}

	private void show(final List<TopicListBean> topics) {
		List<String> titles = new ArrayList<String>();
		for (TopicListBean topic : topics) {
			// Each title is wrapped in #, the same form that goes back in RESULT_SEARCH_SUBJECT.
			titles.add("#" + topic.getTitle() + "#");
		}
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// topics is the list the titles were built from, in the same order, so the row
				// position maps straight to its topic.
				TopicListBean topic = topics.get(position);
				setResult(RESULT_OK, new Intent().putExtra("RESULT_SEARCH_SUBJECT", "#" + topic.getTitle() + "#")
						.putExtra("RESULT_SEARCH_SUBJECT_ID", topic.getSubjectId())
						.putExtra("RESULT_SEARCH_SUBJECT_PIC", topic.getMustHaveImage()));
				finish();
			}
		});
	}
}
