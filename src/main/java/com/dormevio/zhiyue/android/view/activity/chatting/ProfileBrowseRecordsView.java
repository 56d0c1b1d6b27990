package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.chatting.WhoViewMeMeta;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

/**
 * The "who viewed me" entry of the chat list: a tap opens the records; they are checked again on
 * resume, and after a failed load at the next resume.
 */
public class ProfileBrowseRecordsView {

	/** Records are loaded again at most once a minute. */
	static final long RELOAD_INTERVAL = 60000;

	final Activity activity;
	final ViewGroup root;
	long lastLoad = 0;

	public ProfileBrowseRecordsView(Activity activity, ViewGroup root) {
		this.activity = activity;
		this.root = root;
	}

	public void init() {
		TextView entry = new TextView(activity);
		entry.setText("谁看过我");
		int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
		entry.setPadding(padding, padding, padding, padding);
		root.removeAllViews();
		root.addView(entry);
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProfileBrowseRecordsListActivity.startActivity(activity);
			}
		});
		reload();
	}

	public void tryCheckReload() {
		if (System.currentTimeMillis() - lastLoad > RELOAD_INTERVAL) {
			reload();
		}
	}

	private void reload() {
		lastLoad = System.currentTimeMillis();
		final ZhiyueModel zhiyueModel = ((ZhiyueApplication) activity.getApplication()).getZhiyueModel();
		new GenericAsyncTask<WhoViewMeMeta>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.getWhoViewMeInfo();
			}

			@Override
			protected void handle(Exception e, WhoViewMeMeta meta, int count) {
				if (e != null || meta == null) {
					lastLoad = 0;
				}
			}
		}.execute();
	}
}
