/*
 * Works like MyGrabFragment, but keeps one item list and one adapter for the fragment's whole
 * life. load fetches one page of the user's second-hand posts of the given type on a
 * GenericAsyncTask, then replaces the items and notifies the adapter. Rows are inflated from
 * secondhand_item_new and filled by SecondHandNewNormalViewHolder. The layout holds a status line
 * that retries when tapped, a button handled by SecondHandClipClickListener, and the list.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleMetas;
import com.dormevio.zhiyue.android.view.activity.main.sub.SecondHandNewNormalViewHolder;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of my second-hand goods: "0" for sale, "1" wanted, loaded through the model's
 * MySecondHandManager and listed in the flea market's rows, with a way to the flea market.
 */
public class MySecondHandFragment extends Fragment {

	private static final String ARG_TYPE = "type";
	/**
	 * The number of posts asked for in one load; only the first page is ever fetched.
	 */
	private static final int PAGE_SIZE = 20;

	ZhiyueApplication zhiyueApplication;
	ZhiyueModel zhiyueModel;
	private TextView status;
	/**
	 * This list is the adapter's only backing data: handle clears and refills it, and the adapter
	 * reads it by position.
	 */
	private final List<VoArticleDetail> items = new ArrayList<VoArticleDetail>();
	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the row id, because the items provide no stable id here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A view is inflated and given its holder only once; a recycled view reuses the holder
			// stored in its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.secondhand_item_new, parent, false);
				convertView.setTag(new SecondHandNewNormalViewHolder(convertView, parent.getContext()));
			}
			((SecondHandNewNormalViewHolder) convertView.getTag()).setData(items.get(position));
			return convertView;
		}
	};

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
		// The listener gets this fragment itself.
		market.setOnClickListener(new SecondHandClipClickListener(this));
		root.addView(market);
		ListView list = new ListView(getActivity());
		list.setAdapter(adapter);
		// A weight of 1 with a height of 0 lets the list take the space left below the status line
		// and the button.
		root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		load();
		return root;
	}

	private void load() {
		final String type = getArguments().getString(ARG_TYPE);
		new GenericAsyncTask<ArticleMetas>() {
			@Override
			protected void query(Result result) throws Exception {
				// The request is keyed by the signed-in user's id and the tab type, with an empty
				// string and PAGE_SIZE.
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
				// The list is cleared before the result is checked, so a failed load shows an
				// empty list rather than the previous rows.
				items.clear();
				if (e == null && result != null) {
					items.addAll(result.getItems());
				}
				// The adapter is notified after every change to items, so the list never reads a
				// stale count.
				adapter.notifyDataSetChanged();
				// For example, an exception or a null result gives the retry text, a result with
				// zero items gives the empty-list text, and any items clear the status.
				status.setText(e != null || result == null ? "加载失败，点击重试" : items.isEmpty() ? "暂无二手信息" : "");
			}
		}).execute();
	}
}
