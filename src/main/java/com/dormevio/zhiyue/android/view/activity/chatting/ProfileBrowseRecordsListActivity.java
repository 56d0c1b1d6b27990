package com.dormevio.zhiyue.android.view.activity.chatting;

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
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.model.meta.chatting.WhoViewMeMeta;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Who viewed the user's profile, each with when; a tap opens the viewer's profile.
 */
public class ProfileBrowseRecordsListActivity extends FrameActivity {

	private final List<UserInfo> users = new ArrayList<UserInfo>();
	private ArrayAdapter<String> adapter;

	public static void startActivity(Activity activity) {
		activity.startActivity(new Intent(activity, ProfileBrowseRecordsListActivity.class));
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("谁看过我");
		ListView list = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UserInfo user = users.get(position);
				UserInfoActivityFactory.start(getActivity(), user.getUserId(), user.getAvatar(), user.getName(), false);
			}
		});
		((ViewGroup) findViewById(R.id.plain_content)).addView(list);
		load();
	}

	private void load() {
		new GenericAsyncTask<WhoViewMeMeta>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = ZhiyueApplication.getApplication().getZhiyueModel().getWhoViewMeList("", 20);
			}

			@Override
			protected void handle(Exception e, WhoViewMeMeta result, int count) {
				if (e != null || result == null) {
					notice(getString(R.string.get_fail) + (e != null ? e.getMessage() : ""));
					return;
				}
				users.clear();
				adapter.clear();
				if (result.getItems() != null) {
					for (WhoViewMeMeta.Viewer viewer : result.getItems()) {
						users.add(viewer.getUser());
						adapter.add(viewer.getUser().getName() + "  " + DateUtils.friendDate(viewer.getTime() * 1000L));
					}
				}
				if (users.isEmpty()) {
					notice("还没有人看过你");
				}
			}
		}.execute();
	}
}
