/*
 * Builds its own keyword box, search button and list in the plain content area, then runs one
 * search per button press for the column id from the intent. Results go into the items list that
 * backs the adapter, so replacing its contents and calling notifyDataSetChanged is how the list
 * updates. The click handler reads the same list by position.
 */
package com.dormevio.zhiyue.android.view.activity.region;

import android.content.Context;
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
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.model.meta.second_hands.SecondHandsListItems;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.main.sub.SecondHandNewNormalViewHolder;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Searching the second-hand items of a column; the items found show in the flea market's rows
 * and a tap opens the item.
 */
public class SecondSearchActivity extends FrameActivity {

	private static final String KEY_CLIP_ID = "clipId";
	/**
	 * Result count requested per search; only one page is fetched.
	 */
	private static final int SIZE = 20;

	public static void start(Context context, String clipId) {
		Intent intent = new Intent(context, SecondSearchActivity.class);
		intent.putExtra(KEY_CLIP_ID, clipId);
		context.startActivity(intent);
	}

	/**
	 * Backing list of the adapter. It is only changed in handle, followed by notifyDataSetChanged.
	 */
	private final List<VoArticleDetail> items = new ArrayList<VoArticleDetail>();
	private ArrayAdapter<VoArticleDetail> adapter;

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("搜索二手");
		ViewGroup content = (ViewGroup) findViewById(R.id.plain_content);
		final EditText keyword = new EditText(this);
		keyword.setHint("关键词");
		content.addView(keyword);
		Button search = new Button(this);
		search.setText("搜索");
		content.addView(search);
		ListView list = new ListView(this);
		content.addView(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The resource id 0 is never inflated, because getView is overridden and builds each row
		// itself.
		adapter = new ArrayAdapter<VoArticleDetail>(this, 0, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = convertView;
				// A recycled row keeps its view holder in its tag, so only new rows are inflated
				// and each gets its holder once.
				if (row == null) {
					row = View.inflate(getContext(), R.layout.secondhand_item_new, null);
					row.setTag(new SecondHandNewNormalViewHolder(row, SecondSearchActivity.this));
				}
				((SecondHandNewNormalViewHolder) row.getTag()).setData(getItem(position));
				return row;
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list has no header, so position indexes items directly.
				new ArticleJumper(SecondSearchActivity.this).gotoArticleAction(items.get(position).getId());
			}
		});
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyword is trimmed, and a blank one stops with a notice before any request
				// is made.
				String word = keyword.getText().toString().trim();
				if (StringUtils.isBlank(word)) {
					notice("请输入关键词");
					return;
				}
				search(word);
			}
		});
	}

	private void search(final String word) {
		final String clipId = getIntent().getStringExtra(KEY_CLIP_ID);
		new GenericAsyncTask<SecondHandsListItems>() {
			@Override
			protected void query(Result result) throws Exception {
				// Only the keyword, column id and SIZE vary; every other argument is fixed.
				result.result = ZhiyueApplication.getApplication().getZhiyueModel()
						.searchSecondHands(word, clipId, "", "", 0, "", 0, 0, 0, 0, SIZE, 0);
			}
		}.setCallback(new GenericAsyncTask.Callback<SecondHandsListItems>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, SecondHandsListItems found, int count) {
				if (e != null || found == null) {
					// On failure the earlier results stay on screen.
					notice(R.string.get_fail);
					return;
				}
				// Each search replaces the earlier results instead of adding to them; a null item
				// list leaves the list empty.
				items.clear();
				if (found.getItems() != null) {
					items.addAll(found.getItems());
				}
				adapter.notifyDataSetChanged();
				if (items.isEmpty()) {
					notice("没有找到相关的二手");
				}
			}
		}).execute();
	}
}
