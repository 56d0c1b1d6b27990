package com.dormevio.zhiyue.android.view.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled screen that loads one list in the background and shows a line for each item; a tap
 * opens the item. Its screens give the title, the request, the items of the answer A, each
 * item's line and what a tap opens.
 */
public abstract class PlainListActivity<A, T> extends FrameActivity {

	private final List<T> items = new ArrayList<T>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText(title());
		ListView list = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open(items.get(position), position);
			}
		});
		((ViewGroup) findViewById(R.id.plain_content)).addView(list);
		load();
	}

	protected abstract String title();

	/** Runs in the background: the answer whose items this screen lists. */
	protected abstract A answer() throws Exception;

	/** The items of an answer; null when it has none. */
	protected abstract List<T> items(A answer);

	protected abstract String row(T item);

	protected abstract void open(T item, int position);

	protected String nothing() {
		return "这里什么也没有";
	}

	private void load() {
		new GenericAsyncTask<A>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = answer();
			}

			@Override
			protected void handle(Exception e, A result, int count) {
				if (e != null || result == null) {
					notice(getString(R.string.get_fail) + (e != null ? e.getMessage() : ""));
					return;
				}
				items.clear();
				adapter.clear();
				List<T> found = items(result);
				if (found != null) {
					for (T item : found) {
						items.add(item);
						adapter.add(row(item));
					}
				}
				if (items.isEmpty()) {
					notice(nothing());
				}
			}
		}.execute();
	}
}
