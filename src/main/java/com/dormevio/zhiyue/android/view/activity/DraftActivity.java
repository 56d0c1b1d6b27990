/*
 * Lists the drafts as one text row each, built by show. The drafts list and the adapter rows share
 * their indexes, so a tapped position maps straight to its Draft. While the screen is resumed, a
 * receiver on "post.intent.action.UiUpdateService" rebuilds the rows. onResume also rebuilds them,
 * because broadcasts sent while the screen was paused are missed.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.service.draft.DraftUploadService;

import java.util.ArrayList;
import java.util.List;

/**
 * The draft box, opened from DraftActivityFactory.start: the drafts the DraftManager keeps, listed
 * again whenever an upload ends (DraftActivityFactory.buildReceiverIntent). A tap sends a draft
 * again in the background, unless it is being uploaded.
 */
public class DraftActivity extends FrameActivity {

	/**
	 * The drafts behind the adapter rows, index for index; show refills it on each rebuild.
	 */
	private final List<Draft> drafts = new ArrayList<Draft>();
	private ArrayAdapter<String> adapter;

	/**
	 * Any broadcast with the action rebuilds the whole list, whatever its extras hold.
	 */
	private final BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			show();
		}
	};

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("草稿箱");
		ListView list = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Draft draft = drafts.get(position);
				// Status 1 means uploading, so a tap then does nothing; any other state sends the
				// draft to DraftUploadService with true.
				if (draft.getStatus() != 1) {
					DraftUploadService.start(getActivity(), draft, true);
				}
			}
		});
		((ViewGroup) findViewById(R.id.plain_content)).addView(list);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered on the activity, not through LocalBroadcastManager, so only global broadcasts
		// with this action reach it. It is paired with the unregister in onPause; an unmatched
		// unregister throws IllegalArgumentException.
		registerReceiver(uploadReceiver, new IntentFilter("post.intent.action.UiUpdateService"));
		// Rebuilt here because drafts may have changed while the screen was away.
		show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(uploadReceiver);
	}

	/**
	 * Each draft as its kind, its text and its state: 1 uploading, 3 failed with the reason, else
	 * not sent.
	 */
	private void show() {
		// Cleared and refilled before the adapter so the indexes line up. For example, a status-3
		// draft with reason "timeout" ends its row with "（上传失败：timeout）".
		drafts.clear();
		drafts.addAll(((ZhiyueApplication) getApplication()).getDraftManager().getDrafts());
		adapter.clear();
		for (Draft draft : drafts) {
			String state = draft.getStatus() == 1 ? "上传中" : draft.getStatus() == 3
					? "上传失败" + (draft.getReason() != null ? "：" + draft.getReason() : "") : "未发送";
			adapter.add(draft.name() + "：" + draft.viewPostText() + "（" + state + "）");
		}
	}
}
