package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.chatting.WhoViewMeMeta;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.badge.BadgeRegister;
import com.dormevio.zhiyue.android.view.badge.BadgeType;

/**
 * The "who viewed me" entry of the chat list: how many viewed the profile, with the badges of new
 * viewers (their count, a dot for their pictures and one for the latest); a tap opens the records; they are checked again on resume, and after a failed load at
 * the next resume.
 */
public class ProfileBrowseRecordsView {

	/** Records are loaded again at most once a minute. */
	static final long RELOAD_INTERVAL = 60000;

	final Activity activity;
	final ViewGroup root;
	long lastLoad = 0;
	TextView entry;

	public ProfileBrowseRecordsView(Activity activity, ViewGroup root) {
		this.activity = activity;
		this.root = root;
	}

	public void init() {
		entry = new TextView(activity);
		entry.setText("谁看过我");
		int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
		entry.setPadding(padding, padding, padding, padding);
		TextView count = new TextView(activity);
		count.setVisibility(View.GONE);
		View icons = new View(activity);
		icons.setBackgroundColor(0xffff9500);
		icons.setVisibility(View.GONE);
		View dot = new View(activity);
		dot.setBackgroundColor(0xffff3b30);
		dot.setVisibility(View.GONE);
		LinearLayout row = new LinearLayout(activity);
		row.setGravity(android.view.Gravity.CENTER_VERTICAL);
		row.addView(entry);
		row.addView(count);
		row.addView(icons, new LinearLayout.LayoutParams(padding, padding));
		row.addView(dot, new LinearLayout.LayoutParams(padding, padding));
		root.removeAllViews();
		root.addView(row);
		BadgeRegister.registerViewMe(activity, count, BadgeType.BADGE_TYPE_VIEW_ME_COUNT);
		BadgeRegister.registerViewMe(activity, icons, BadgeType.BADGE_TYPE_VIEW_ME_ICO);
		BadgeRegister.registerViewMe(activity, dot, BadgeType.BADGE_TYPE_VIEW_ME_LAST);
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
				} else {
					entry.setText("谁看过我 " + meta.getCount());
				}
			}
		}.execute();
	}
}
