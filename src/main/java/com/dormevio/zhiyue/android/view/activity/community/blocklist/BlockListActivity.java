/*
 * Shows the users the current user has blocked and lets each one be unblocked. onCreateImpl builds
 * a ListView backed by an ArrayAdapter that starts empty, then load fetches the list from the
 * server on a background task and refills the adapter. Each row's remove button calls removeBlock,
 * which asks the server to unblock that user. Only on success does it drop the user from the
 * adapter, so the list updates without a reload.
 */
package com.dormevio.zhiyue.android.view.activity.community.blocklist;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.model.meta.BlockedUserList;
import com.dormevio.zhiyue.android.api.model.meta.VoUserMe;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.ayncio.AuthBlockList;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

import java.util.ArrayList;

/**
 * The users the current user has blocked, each with 移除, which takes them off the list.
 */
public class BlockListActivity extends FrameActivity {

	/**
	 * Shared by the row views, load and removeBlock. It is created in onCreateImpl before load
	 * runs, so the load callback finds it set.
	 */
	private ArrayAdapter<VoUserMe> adapter;

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("黑名单");
		ListView list = new ListView(this);
		adapter = new ArrayAdapter<VoUserMe>(this, R.layout.item_block_user, new ArrayList<VoUserMe>()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are recycled, so the name and the click listener are bound again every
				// time; otherwise a reused row would unblock the user it showed before.
				View v = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.item_block_user, parent, false);
				final VoUserMe user = getItem(position);
				((TextView) v.findViewById(R.id.tv_ibu_name)).setText(user.getName());
				v.findViewById(R.id.btn_ibu_remove).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						removeBlock(user);
					}
				});
				return v;
			}
		};
		list.setAdapter(adapter);
		((ViewGroup) findViewById(R.id.plain_content)).addView(list);
		load();
	}

	private void load() {
		new GenericAsyncTask<BlockedUserList>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = ZhiyueApi.getInstance().getBlockedUserList(ContentProviderTemplateMethod.ExcuteType.REMOTE, "", "");
			}

			@Override
			protected void handle(Exception e, BlockedUserList result, int count) {
				// A failure keeps the rows already shown and only reports the error, adding the
				// exception text when there is one.
				if (e != null || result == null) {
					notice(getString(R.string.get_fail) + (e != null ? e.getMessage() : ""));
					return;
				}
				// Cleared first so that a reload replaces the rows instead of appending to them.
				// If the result has no items, the list stays empty and the empty notice is shown.
				adapter.clear();
				if (result.getItems() != null) {
					adapter.addAll(result.getItems());
				}
				if (adapter.isEmpty()) {
					notice("黑名单是空的");
				}
			}
		}.execute();
	}

	private void removeBlock(final VoUserMe user) {
		new AuthBlockList(ZhiyueApplication.getApplication().getZhiyueModel()).removeBlockAuth(user.getUserId(),
				new AuthBlockList.CommitCallback() {
					@Override
					public void handle(AuthBlockList.CommitResult result) {
						// Success needs all three conditions: no exception, a reply message, and
						// code 0. In any other case the row stays and the error text, if there is
						// one, is reported.
						if (result.e == null && result.message != null && result.message.getCode() == 0) {
							adapter.remove(user);
							notice("已移除");
						} else {
							notice(getString(R.string.action_fail) + (result.errorMsg() != null ? result.errorMsg() : ""));
						}
					}
				});
	}
}
