package com.dormevio.zhiyue.android.view.activity.vip;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleMetas;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

/**
 * One tab of my second-hand goods: "0" for sale, "1" wanted, loaded through the model's
 * MySecondHandManager, with a way to the flea market.
 */
public class MySecondHandFragment extends Fragment {

	private static final String ARG_TYPE = "type";
	private static final int PAGE_SIZE = 20;

	ZhiyueApplication zhiyueApplication;
	ZhiyueModel zhiyueModel;
	private TextView status;

	public static MySecondHandFragment newInstance(String type) {
		MySecondHandFragment fragment = new MySecondHandFragment();
		Bundle args = new Bundle();
		args.putString(ARG_TYPE, type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		zhiyueApplication = (ZhiyueApplication) getActivity().getApplication();
		zhiyueModel = zhiyueApplication.getZhiyueModel();
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		status = new TextView(getActivity());
		status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load();
			}
		});
		root.addView(status);
		Button market = new Button(getActivity());
		market.setText("去跳蚤市场");
		market.setOnClickListener(new SecondHandClipClickListener(this));
		root.addView(market);
		load();
		return root;
	}

	private void load() {
		final String type = getArguments().getString(ARG_TYPE);
		new GenericAsyncTask<ArticleMetas>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.getMySecondHandManager().loadMySecondHand(zhiyueModel.getUserId(), type, "",
						PAGE_SIZE);
			}
		}.setCallback(new GenericAsyncTask.Callback<ArticleMetas>() {
			@Override
			public void onBegin() {
				status.setText("加载中…");
			}

			@Override
			public void handle(Exception e, ArticleMetas result, int count) {
				status.setText(e != null || result == null ? "加载失败，点击重试" : "暂无二手信息");
			}
		}).execute();
	}
}
