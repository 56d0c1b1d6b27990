/*
 * Shows one clip's tags in groups, each group a list row holding a grid of its child tags, and
 * tapping a tag reloads content filtered by that tag. start() puts the clip id, clip name and a
 * JSON copy of the MainMeta into the intent. onCreateImpl reads them back in init(), builds the
 * list controller, and then loadData() fetches the tag groups and hands them to that controller.
 * The header's right button opens a publish screen for a new draft; it uses the clip id from the
 * decoded MainMeta when there is one and the intent's clip id otherwise.
 */
package com.dormevio.zhiyue.android.view.activity.main.sub.tagfilter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.model.meta.clip.ClipTagFilterMeta;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.ZhiyueSlideActivity;
import com.dormevio.zhiyue.android.view.activity.admin.PublishActivityFactory;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.SimpleSetViewCallBack;
import com.dormevio.zhiyue.android.view.navigation.model.Reloader;

import java.util.List;

/**
 * 按标签分组展示版块内的标签，点击标签后按该标签筛选重新加载
 */
public class ClipTagFilterSelectorActivity extends ZhiyueSlideActivity {

	/**
	 * Intent extra keys written by start() and read by init() and getMainMeta().
	 */
	private static final String MAIN_META = "MAIN_META";
	private static final String CLIP_ID = "CLIP_ID";
	private static final String CLIP_NAME = "CLIP_NAME";
	GenericListController<ClipTagFilterMeta> listController;
	List<ClipTagFilterMeta> tagFilterInfos = null;
	private String clipId = "";
	private String clipName = "";

	public static void start(Context context, String clipId, String clipName,
			MainMeta metaData) {
		Intent intent = new Intent(context, ClipTagFilterSelectorActivity.class);

		intent.putExtra(CLIP_NAME, clipName);
		intent.putExtra(CLIP_ID, clipId);

		if (metaData != null) {
			// If serialization throws, the empty string is still stored, so getMainMeta later
			// parses an empty string instead of finding no extra.
			String metaJson = "";
			try {
				metaJson = JsonWriter.writeValue(metaData);
			} catch (JsonFormaterException e) {
				e.printStackTrace();
			}

			intent.putExtra(MAIN_META, metaJson);
		}

		context.startActivity(intent);
	}

	/**
	 * Every exception from parsing is swallowed, including the one for a missing extra, so callers
	 * must treat null as "no meta". Both the publish button and tag clicks call this again rather
	 * than caching the result.
	 */
	public static MainMeta getMainMeta(Intent intent) {
		MainMeta mainMeta = null;

		String metaJson = intent.getStringExtra(MAIN_META);

		try {
			mainMeta = JsonParser.getValueEx(metaJson, MainMeta.class);
		} catch (Exception e) {
		}

		return mainMeta;
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);

		setContentView(R.layout.layout_tag_filter_all);

		// init() must run before loadData(): it sets clipId, which the query reads, and it creates
		// listController, which the load callback fills.
		initSlidingMenu();

		init();

		loadData();
	}

	/**
	 * 标题栏右侧发布按钮事件
	 * 
	 * @param v
	 */
	public void btnActionHeaderRight0(final View v) {
		try {
			// A fresh draft is stamped with the current time; if starting the publish screen
			// throws JsonFormaterException, the click silently does nothing.
			TougaoDraft draft = new TougaoDraft(System.currentTimeMillis(),
					"", 0, "", "20001", null);

			MainMeta mainMeta = getMainMeta(getIntent());

			PublishActivityFactory.startTougaoAutoSaveToClip(getActivity(),
					draft, mainMeta != null ? mainMeta.getClipId() : clipId, "");

		} catch (JsonFormaterException e) {

		}
	}

	/**
	 * 初始化
	 */
	private void init() {
		// Either extra can be null if start() was bypassed, and the query then asks for tags of a
		// null clip id.
		clipId = getIntent().getStringExtra(CLIP_ID);
		clipName = getIntent().getStringExtra(CLIP_NAME);

		TextView titleView = (TextView) findViewById(R.id.header_title);
		titleView.setText(clipName);

		// The spinner starts hidden and is shown only while loadData's task runs.
		findViewById(R.id.header_progress).setVisibility(View.GONE);

		// Row binding is split between two places: genericHolderView finds the row's views once,
		// and setData later expects that holder back from item.getTag().
		listController = new GenericListController<ClipTagFilterMeta>(
				getActivity(), R.layout.tag_filter_group_item, null, null,
				(ListView) findViewById(R.id.dt),
				new SimpleSetViewCallBack<ClipTagFilterMeta>() {

					@Override
					public void setData(View item, ClipTagFilterMeta data) {
						if (data != null) {
							HolderView holderView = (HolderView) item.getTag();

							holderView.tv_clt_title.setText(data.getName());
							// 每个分组的表格适配器缓存在 GridView 的 tag 上
							TagFilterGridAdapter tagFilterGridAdapter = (TagFilterGridAdapter) holderView.gv_tfgi_tags
									.getTag(R.drawable.key_ico);
							// Null when a row view is bound for the first time; recycled rows
							// reuse the adapter already stored on their grid.
							if (tagFilterGridAdapter == null) {
								tagFilterGridAdapter = new TagFilterGridAdapter(
										getActivity());
								holderView.gv_tfgi_tags.setTag(
										R.drawable.key_ico,
										tagFilterGridAdapter);
							}

							// The group's children replace the adapter's list, and the adapter is
							// set again and notified so a recycled grid shows the new group.
							tagFilterGridAdapter.setList(data.getChildren());
							holderView.gv_tfgi_tags
									.setAdapter(tagFilterGridAdapter);
							tagFilterGridAdapter.notifyDataSetChanged();
						}
					}
				}) {
			@Override
			public BaseHolderView genericHolderView(View view) {
				HolderView holderView = new HolderView();
				holderView.root = view;
				holderView.gv_tfgi_tags = (GridView) view
						.findViewById(R.id.gv_tfgi_tags);
				holderView.tv_clt_title = (TextView) view
						.findViewById(R.id.tv_clt_title);

				return holderView;
			}

		};
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// query asks the application model for this clip's tag groups; handle always hides the
		// spinner, treats an exception or a null list as failure, and passes any other list on,
		// including an empty one.
		new GenericAsyncTask<List<ClipTagFilterMeta>>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = ZhiyueApplication.getApplication()
						.getZhiyueModel().getClipTags(clipId);
			}
		}.setCallback(new GenericAsyncTask.Callback<List<ClipTagFilterMeta>>() {
			@Override
			public void onBegin() {
				findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
			}

			@Override
			public void handle(Exception exception,
					List<ClipTagFilterMeta> result, int newCount) {
				findViewById(R.id.header_progress).setVisibility(View.GONE);

				if (exception != null || result == null)
					Notice.notice(getActivity(), R.string.error_get_fail);
				else
					setListData(result);

			}
		}).execute();
	}

	/**
	 * 设置数据
	 * 
	 */
	private void setListData(List<ClipTagFilterMeta> result) {
		listController.setData(result);
	}

	class HolderView extends GenericListController.BaseHolderView {
		public View root;
		public GridView gv_tfgi_tags;
		public TextView tv_clt_title;

	}

	/**
	 * Adapter for one group's child tags. A null list gives a count of zero, but getItem and
	 * getView read the list directly and rely on the grid asking only for positions below
	 * getCount.
	 */
	class TagFilterGridAdapter extends BaseAdapter {

		private List<ClipTagFilterMeta> list;

		private Context context;

		public TagFilterGridAdapter(Context context) {
			this.context = context;
		}

		public void setList(List<ClipTagFilterMeta> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// position is below getCount, so the list is non-null here.
			final ClipTagFilterMeta meta = list.get(position);

			Holder holder = null;

			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.clip_tag_filter_grid_item, null);

				holder = new Holder();

				holder.ivHot = (ImageView) convertView
						.findViewById(R.id.iv_ctfgi_hot);
				holder.tv = (TextView) convertView
						.findViewById(R.id.tv_ctfgi_title);
				holder.v_top_border = convertView
						.findViewById(R.id.v_top_border);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			holder.tv.setText(meta.getName());

			// 只有第一行显示上边框
			if (position >= 4) {
				// Positions 0 to 3 keep the border and position 4 onward hides it. Both branches
				// set visibility because a recycled view may still carry the other state.
				holder.v_top_border.setVisibility(View.GONE);
			} else {
				holder.v_top_border.setVisibility(View.VISIBLE);
			}

			// Set both ways for the same recycling reason.
			if (meta.isHot()) {
				holder.ivHot.setVisibility(View.VISIBLE);
			} else {
				holder.ivHot.setVisibility(View.GONE);
			}

			// The listener is replaced on every bind so it captures the tag now at this position.
			// It passes the intent's MainMeta (possibly null), the tag's id and the tag's name to
			// the reloader.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new Reloader(context).reloadWithFilter(getMainMeta(getIntent()),
							meta.getTagId(), meta.getName(), true);
				}
			});

			return convertView;
		}

		class Holder {
			ImageView ivHot;
			TextView tv;
			View v_top_border;
		}

	}

}
