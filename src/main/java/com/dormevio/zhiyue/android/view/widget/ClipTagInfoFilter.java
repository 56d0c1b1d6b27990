/*
 * Builds a tag filter panel from a layout: a title row above a grid of child tags, kept hidden
 * until data arrives. The constructor inflates the view tree once. setData then fills the title
 * from a ClipTagFilterMeta and hands its children to a grid adapter, or hides the panel when given
 * null. Taps go back through Handle: the title row calls onAll, and each grid cell calls onclick
 * with its own tag. Callers place the panel in their layout by taking it from getView.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.app.Service;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.clip.ClipTagFilterMeta;

import java.util.List;

public class ClipTagInfoFilter {
	private String clipId;// 订阅号Id
	private ZhiyueApplication application;
	LayoutInflater layoutInflater;

	private GridView gv_ctfr_tags;
	private TextView tv_ctfr_tags_title;
	private View rl_ctfr_title;
	private ViewGroup root;
	private Handle handle;

	public ClipTagInfoFilter(String clipId, Handle handle) {
		super();
		this.clipId = clipId;
		this.handle = handle;
		application = ZhiyueApplication.getApplication();
		layoutInflater = (LayoutInflater) application
				.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		// Runs last so that layoutInflater is already set, since inflaterView dereferences it.
		this.inflaterView();
	}

	private void inflaterView() {
		// The null check means the tree is inflated only once per instance.
		if (root == null) {
			root = (ViewGroup) layoutInflater.inflate(
					R.layout.clip_tag_filter_root, null);
			gv_ctfr_tags = (GridView) root.findViewById(R.id.gv_ctfr_tags);
			// The panel starts hidden, and only setData with a non-null result shows it.
			root.setVisibility(View.GONE);
			tv_ctfr_tags_title = (TextView) root
					.findViewById(R.id.tv_ctfr_tags_title);
			rl_ctfr_title = root.findViewById(R.id.rl_ctfr_title);
			rl_ctfr_title.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// With a null Handle the tap is ignored; the same holds for grid cells.
					if (handle != null) {
						handle.onAll();
					}
				}
			});
		}
	}

	/**
	 * Each call builds a fresh adapter, so an earlier tag list is dropped rather than merged. A
	 * null children list gives an empty grid because getCount then returns 0.
	 */
	public void setData(ClipTagFilterMeta result) {
		if (result == null) {
			root.setVisibility(View.GONE);
		} else {
			root.setVisibility(View.VISIBLE);
			tv_ctfr_tags_title.setText(result.getName());
			TagFilterGridAdapter tagFilterGridAdapter = new TagFilterGridAdapter();
			tagFilterGridAdapter.setList(result.getChildren());
			gv_ctfr_tags.setAdapter(tagFilterGridAdapter);
			tagFilterGridAdapter.notifyDataSetChanged();
		}
	}

	class TagFilterGridAdapter extends BaseAdapter {

		private List<ClipTagFilterMeta> list;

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
			// The click listener below captures this meta. Because the listener is replaced on
			// every bind, a recycled cell always reports the tag it currently shows.
			final ClipTagFilterMeta meta = list.get(position);
			Holder holder;
			// A new cell is inflated and its child views are cached in a Holder on its tag. A
			// recycled cell reuses that Holder and skips findViewById.
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.clip_tag_filter_grid_item, null);
				holder = new Holder();
				holder.ivHot = (ImageView) convertView
						.findViewById(R.id.iv_ctfgi_hot);
				holder.tv = (TextView) convertView
						.findViewById(R.id.tv_ctfgi_title);
				holder.v_top_border = convertView.findViewById(R.id.v_top_border);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Both branches of each visibility check below are needed, because a recycled cell
			// keeps the visibility it had at its last position. Only positions 0 to 3 get a top
			// border: position 3 shows it, position 4 hides it.
			holder.tv.setText(meta.getName());
			// 画上边框
			if (position >= 4) {
				holder.v_top_border.setVisibility(View.GONE);
			} else {
				holder.v_top_border.setVisibility(View.VISIBLE);
			}

			if (meta.isHot()) {
				holder.ivHot.setVisibility(View.VISIBLE);
			} else {
				holder.ivHot.setVisibility(View.GONE);
			}

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (handle != null) {
						handle.onclick(meta);
					}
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

	public interface Handle {
		public void onAll();

		public void onclick(ClipTagFilterMeta meta);
	}

	public View getView() {
		return root;
	}
	
	/**
	 * 设置底部padding是否可见
	 */
	public void setBottomViewVisible(boolean isVisible){
		// The view is looked up in root, which exists from construction, so this works before
		// setData is called.
		View v = root.findViewById(R.id.v_bottom_padding);
		if (isVisible) {
			v.setVisibility(View.VISIBLE);
		}else{
			v.setVisibility(View.GONE);
		}
	}

}
