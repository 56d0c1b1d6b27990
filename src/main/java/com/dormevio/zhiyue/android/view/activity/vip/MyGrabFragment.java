/*
 * Builds its layout in code: a status line on top and a list filling the rest of the space. load
 * runs the model's grab query on a GenericAsyncTask and shows a loading text when it begins. It
 * then fills the list with item titles and sets the status to a failure text, an empty-list text
 * or nothing. Tapping the status calls load again, so a failed load can be retried, and the tab's
 * type is read from the arguments that newInstance sets.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.grab.GrabResultMeta;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of my grabs: type "0" running or "1" ended, loaded through the model's MyGrabManager and
 * listed by title.
 */
public class MyGrabFragment extends Fragment {

	private static final String ARG_TYPE = "type";

	ZhiyueApplication zhiyueApplication;
	ZhiyueModel zhiyueModel;
	private TextView status;
	private ListView list;

	/**
	 * The type is stored in the arguments rather than in a field, so it survives when the system
	 * recreates the fragment.
	 */
	public static MyGrabFragment newInstance(String type) {
		MyGrabFragment fragment = new MyGrabFragment();
		Bundle args = new Bundle();
		args.putString(ARG_TYPE, type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The model is looked up here, once the fragment has an activity to reach the application
		// through.
		zhiyueApplication = (ZhiyueApplication) getActivity().getApplication();
		zhiyueModel = zhiyueApplication.getZhiyueModel();
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		status = new TextView(getActivity());
		status.setGravity(Gravity.CENTER);
		status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load();
			}
		});
		root.addView(status);
		list = new ListView(getActivity());
		// A height of 0 with weight 1 makes the list take all the space left below the status
		// line.
		root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		// The first load starts as soon as the view is built, and each new view loads again.
		load();
		return root;
	}

	private void load() {
		final String type = getArguments().getString(ARG_TYPE);
		new GenericAsyncTask<GrabResultMeta>() {
			@Override
			protected void query(Result result) throws Exception {
				// The tab type is sent to loadMyGrabs along with an empty string and "0", both
				// passed unchanged.
				result.result = zhiyueModel.getMyGrabManager().loadMyGrabs(type, "", "0");
			}
		}.setCallback(new GenericAsyncTask.Callback<GrabResultMeta>() {
			@Override
			public void onBegin() {
				status.setText("加载中…");
			}

			@Override
			public void handle(Exception e, GrabResultMeta result, int count) {
				// The task can finish after the fragment has left its activity; this check keeps
				// the code below from running without a context.
				if (getActivity() == null) return;
				List<String> titles = new ArrayList<String>();
				if (e == null && result != null) {
					for (VoArticleDetail grab : result.getItems()) {
						titles.add(grab.getTitle());
					}
				}
				// Each load sets a new adapter, which replaces the old rows; a failed load leaves
				// an empty list.
				list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles));
				// A failure takes priority over an empty list. For example, an exception or a null
				// result gives the retry text, a result with no items gives the empty-list text,
				// and one or more titles clear the status.
				status.setText(e != null || result == null ? "加载失败，点击重试" : titles.isEmpty() ? "暂无抢购记录" : "");
			}
		}).execute();
	}
}
