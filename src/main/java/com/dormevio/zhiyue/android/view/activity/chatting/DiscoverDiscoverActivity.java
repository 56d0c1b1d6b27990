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
import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverDiscover;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverType;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverUsers;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The discover screen: its entries, each opening its kind of people; with a DiscoverType
 * (DiscoverActivityFactory) it shows that kind of people (-9999 those nearby), a tap opening the
 * profile.
 */
public class DiscoverDiscoverActivity extends FrameActivity {

	private final List<Object> items = new ArrayList<Object>();
	private ArrayAdapter<String> adapter;

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, DiscoverDiscoverActivity.class));
	}

	private String title() {
		DiscoverType type = DiscoverActivityFactory.getType(getIntent());
		return type != null ? type.getTitle() : "发现";
	}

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
				Object item = items.get(position);
				if (item instanceof DiscoverType) {
					DiscoverActivityFactory.start(getActivity(), (DiscoverType) item);
				} else {
					UserInfo user = (UserInfo) item;
					UserInfoActivityFactory.start(getActivity(), user.getUserId(), user.getAvatar(), user.getName(), false);
				}
			}
		});
		((ViewGroup) findViewById(R.id.plain_content)).addView(list);
		load(DiscoverActivityFactory.getType(getIntent()));
	}

	private void load(final DiscoverType type) {
		final ZhiyueModel zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();
		new GenericAsyncTask<Object>() {
			@Override
			protected void query(Result result) throws Exception {
				if (type == null) {
					result.result = zhiyueModel.getDiscoverDiscover("20");
				} else if (type.getId() == -9999) {
					result.result = ZhiyueApi.getInstance().getDiscoverNearbyUser(String.valueOf(type.getId()), "",
							zhiyueModel.getLocationDetector().detect(false));
				} else {
					result.result = zhiyueModel.getDiscoverUserManagers().loadDiscoverUsers(String.valueOf(type.getId()), "",
							type.getUserType());
				}
			}

			@Override
			protected void handle(Exception e, Object result, int count) {
				if (e != null || result == null) {
					notice(getString(R.string.get_fail) + (e != null ? e.getMessage() : ""));
					return;
				}
				items.clear();
				adapter.clear();
				if (result instanceof DiscoverDiscover && ((DiscoverDiscover) result).getItems() != null) {
					for (DiscoverType discoverType : ((DiscoverDiscover) result).getItems()) {
						items.add(discoverType);
						adapter.add(discoverType.getTitle() + "（" + discoverType.getCount() + "）");
					}
				} else if (result instanceof DiscoverUsers && ((DiscoverUsers) result).getItems() != null) {
					for (UserInfo user : ((DiscoverUsers) result).getItems()) {
						items.add(user);
						adapter.add(user.getName());
					}
				}
				if (items.isEmpty()) {
					notice("这里什么也没有");
				}
			}
		}.execute();
	}
}
