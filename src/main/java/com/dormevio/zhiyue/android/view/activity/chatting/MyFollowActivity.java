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
import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.meta.userfollow.UserFollowMetaList;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The people a user follows (the contacts of the chat list); a tap opens the profile.
 */
public class MyFollowActivity extends FrameActivity {

	private static final String KEY_USER_ID = "userId";

	private final List<UserInfo> users = new ArrayList<UserInfo>();
	private ArrayAdapter<String> adapter;

	public static void start(Activity activity, String userId) {
		Intent intent = new Intent(activity, MyFollowActivity.class);
		intent.putExtra(KEY_USER_ID, userId);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("通讯录");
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
		final String userId = getIntent().getStringExtra(KEY_USER_ID);
		new GenericAsyncTask<UserFollowMetaList>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = ZhiyueApi.getInstance().getUserFollowMetaList(userId, "", "", 0,
						ContentProviderTemplateMethod.ExcuteType.REMOTE);
			}

			@Override
			protected void handle(Exception e, UserFollowMetaList result, int count) {
				if (e != null || result == null) {
					notice(getString(R.string.get_fail) + (e != null ? e.getMessage() : ""));
					return;
				}
				users.clear();
				adapter.clear();
				if (result.getItems() != null) {
					for (UserInfo user : result.getItems()) {
						users.add(user);
						adapter.add(user.getName());
					}
				}
				if (users.isEmpty()) {
					notice("这里什么也没有");
				}
			}
		}.execute();
	}
}
