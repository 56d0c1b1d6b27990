/*
 * Shows the account's balance history as text rows, one page at a time. onCreateImpl sets the
 * layout and title, then loads the first page with an empty cursor. load fetches 20 records
 * through the model in a GenericAsyncTask and hands them to show. show removes the old 更多 button,
 * appends the rows, and adds a new button that holds the next cursor when the server reports one.
 */
package com.dormevio.zhiyue.android.view.activity.vip.account;

import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.model.meta.AccountHistory;

/**
 * The history of my balance.
 */
public class RemainingListActivity extends FrameActivity {

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("余额明细");
		// An empty cursor marks the first page. Later, show relies on StringUtils.isBlank(cursor)
		// to decide whether the empty-list text may appear.
		load("");
	}

	/** One page of records from the cursor on; 更多 loads the next while there is one. */
	private void load(final String cursor) {
		new GenericAsyncTask<AccountHistory>() {
			@Override
			protected void query(Result result) throws Exception {
				// The page size travels as the string "20".
				result.result = ((ZhiyueApplication) getApplication()).getZhiyueModel().getAccountHistory(cursor, "20");
			}
		}.setCallback(new GenericAsyncTask.Callback<AccountHistory>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, AccountHistory history, int count) {
				// On an exception or a null page, only a notice is shown and the rows already on
				// screen stay.
				if (e != null || history == null) {
					notice(R.string.get_fail);
					return;
				}
				show(history, StringUtils.isBlank(cursor));
			}
		}).execute();
	}

	private void show(final AccountHistory history, boolean first) {
		LinearLayout content = findViewById(R.id.plain_content);
		// The previous page's button is found by its "more" tag and removed. This keeps a single
		// button, always placed after the newest rows.
		View more = content.findViewWithTag("more");
		if (more != null) {
			content.removeView(more);
		}
		// "暂无记录" is added only when the first page is empty. An empty later page adds nothing.
		if (first && (history.getItems() == null || history.getItems().isEmpty())) {
			TextView none = new TextView(this);
			none.setText("暂无记录");
			content.addView(none);
		}
		if (history.getItems() != null) {
			for (AccountHistory.Item item : history.getItems()) {
				TextView row = new TextView(this);
				// The amount is printed with two decimals, so 12.5 shows as "12.50".
				row.setText(item.getTitle() + "  " + String.format("%.2f", item.getAmount()) + "  " + item.getTime());
				content.addView(row);
			}
		}
		// A blank next or "-1" means no further page, so no button is added.
		if (StringUtils.isNotBlank(history.getNext()) && !"-1".equals(history.getNext())) {
			Button next = new Button(this);
			next.setText("更多");
			next.setTag("more");
			content.addView(next);
			next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each listener holds its own page's history, so a tap loads the cursor that
					// page returned.
					load(history.getNext());
				}
			});
		}
	}
}
