package com.dormevio.zhiyue.android.view.activity.vip;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.UserInfoLoader;
import com.dormevio.zhiyue.android.view.commen.ILoadingView;

/**
 * A user's profile (the extras of UserInfoActivityFactory), shown by OtherUserInfoHeaderView once
 * the user is loaded, and again each time it shows.
 */
public class OtherUserInfoActivity extends FrameActivity implements ILoadingView {

	private OtherUserInfoHeaderView headerView;

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_other_user_info);
		headerView = new OtherUserInfoHeaderView(this, this);
		((ViewGroup) findViewById(R.id.ll_ou_content)).addView(headerView.getHeaderView());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// loaded each time the person comes back, as from the profile ad screens the header opens
		loadInfo();
	}

	/**
	 * Reloads the user and shows it again.
	 */
	public void loadInfo() {
		new UserInfoLoader(((ZhiyueApplication) getApplication()).getZhiyueModel(), UserInfoActivityFactory.getUserId(getIntent())).setCallback(new UserInfoLoader.Callback() {
			@Override
			public void onBeginLoad() {
				showLoading();
			}

			@Override
			public void handle(Exception e, User user) {
				hideLoading();
				if (e != null || user == null) {
					notice("加载失败");
					return;
				}
				headerView.setInfo(user);
			}
		}).execute();
	}

	@Override
	public void showLoading() {
		findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
	}

	@Override
	public void hideLoading() {
		findViewById(R.id.header_progress).setVisibility(View.GONE);
	}
}
