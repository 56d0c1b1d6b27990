/*
 * Lists discovery content on one screen whose behaviour depends on the intent's DiscoverType.
 * Without a type it loads the discover entries (DiscoverType items), and a tap reopens this screen
 * with that type. With type -9999 it asks the API for the users near the detected location. With
 * any other type it loads that type's users through the model. A row shows either an entry's title
 * and count or a user's name, and tapping a user opens that user's profile.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverDiscover;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverType;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverUsers;
import com.dormevio.zhiyue.android.view.activity.PlainListActivity;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The discover screen: its entries, each opening its kind of people; with a DiscoverType
 * (DiscoverActivityFactory) it shows that kind of people (-9999 those nearby), a tap opening the
 * profile.
 */
public class DiscoverDiscoverActivity extends PlainListActivity<Object, Object> {

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, DiscoverDiscoverActivity.class));
	}

	@Override
	protected String title() {
		DiscoverType type = DiscoverActivityFactory.getType(getIntent());
		// Without a type the screen is the discover root and shows a fixed title.
		return type != null ? type.getTitle() : "发现";
	}

	@Override
	protected Object answer() throws Exception {
		DiscoverType type = DiscoverActivityFactory.getType(getIntent());
		ZhiyueModel zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();
		if (type == null) {
			return zhiyueModel.getDiscoverDiscover("20");
		} else if (type.getId() == -9999) {
			return ZhiyueApi.getInstance().getDiscoverNearbyUser(String.valueOf(type.getId()), "",
					zhiyueModel.getLocationDetector().detect(false));
		}
		return zhiyueModel.getDiscoverUserManagers().loadDiscoverUsers(String.valueOf(type.getId()), "", type.getUserType());
	}

	@Override
	protected List<Object> items(Object answer) {
		if (answer instanceof DiscoverDiscover && ((DiscoverDiscover) answer).getItems() != null) {
			return new ArrayList<Object>(((DiscoverDiscover) answer).getItems());
		} else if (answer instanceof DiscoverUsers && ((DiscoverUsers) answer).getItems() != null) {
			return new ArrayList<Object>(((DiscoverUsers) answer).getItems());
		}
		// Any other answer, or an answer whose items list is null, yields null rather than an
		// empty list.
		return null;
	}

	@Override
	protected String row(Object item) {
		if (item instanceof DiscoverType) {
			// An entry reads as its title followed by its count in full-width brackets, e.g. a
			// count of 12 shows as （12）.
			return ((DiscoverType) item).getTitle() + "（" + ((DiscoverType) item).getCount() + "）";
		}
		// Anything that is not a DiscoverType is cast to UserInfo, so only those two kinds may
		// appear in the list.
		return ((UserInfo) item).getName();
	}

	@Override
	protected void open(Object item, int position) {
		if (item instanceof DiscoverType) {
			// An entry reopens this screen with its own type, so the root leads to a user list and
			// a user in that list leads to a profile.
			DiscoverActivityFactory.start(getActivity(), (DiscoverType) item);
		} else {
			UserInfo user = (UserInfo) item;
			UserInfoActivityFactory.start(getActivity(), user.getUserId(), user.getAvatar(), user.getName(), false);
		}
	}
}
