/*
 * At construction, splits the app's clips into pages of eight, gives the pager one four-column
 * grid per page and puts a dot per page in the footer. Page changes in the pager reach
 * setCurrentPage through PageChangeListener, which marks the matching dot. Tapping a clip goes to
 * a SearchListener or a ViewItemListener, both given the menu action. The pages are fixed when the
 * controller is built; later changes to the model's clips are not picked up.
 */
package com.dormevio.zhiyue.android.view.navigation.controller;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.view.navigation.adapter.AbstractMenuAdapter;
import com.dormevio.zhiyue.android.view.utils.listener.item.ViewItemListener;
import com.dormevio.zhiyue.android.view.utils.listener.menu.SearchListener;
import com.dormevio.zhiyue.android.view.utils.listener.page.PageChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The district home's menu: the app's clips as grids of PAGE_SIZE items on the pages of a pager,
 * with a dot per page in the footer; a tap opens the clip through the menu's action.
 */
public class DistrictSplitMenuPapersController implements SetCurrentPage {
	static final int COLUMNS = 4;
	/**
	 * Four columns of two rows gives eight clips per page.
	 */
	static final int PAGE_SIZE = COLUMNS * 2;

	final Activity activity;
	final ViewPager papers;
	final LinearLayout navFooter;
	final IMenuAction menuAction;
	final ZhiyueModel zhiyueModel;
	final List<List<ClipMeta>> pages = new ArrayList<List<ClipMeta>>();

	public DistrictSplitMenuPapersController(Activity activity, ViewPager papers, LinearLayout navFooter,
			IMenuAction menuAction) {
		this.activity = activity;
		this.papers = papers;
		this.navFooter = navFooter;
		this.menuAction = menuAction;
		this.zhiyueModel = ((ZhiyueApplication) activity.getApplication()).getZhiyueModel();

		ClipMetaList clips = zhiyueModel.getAppClips();
		// With no clips there are no pages, an empty pager and no dots.
		if (clips != null) {
			// Chunks of PAGE_SIZE, with the min keeping the last slice in range. With 19 clips the
			// pages hold clips 0–7, 8–15 and 16–18.
			for (int i = 0; i < clips.size(); i += PAGE_SIZE) {
				// Each slice is copied because subList is only a view onto the model's list.
				pages.add(new ArrayList<ClipMeta>(clips.subList(i, Math.min(clips.size(), i + PAGE_SIZE))));
			}
		}
		papers.setAdapter(new PapersAdapter());
		papers.addOnPageChangeListener(new PageChangeListener(this));

		navFooter.removeAllViews();
		// A single page gets no dots.
		if (pages.size() > 1) {
			for (int i = 0; i < pages.size(); i++) {
				navFooter.addView(new ImageView(activity));
			}
		}
		// Pages count from 1, so page 1 marks the first dot; with no dots the loop does nothing.
		setCurrentPage(1);
	}

	@Override
	public void setCurrentPage(int page) {
		// Dot i is focused when i equals page - 1, and all others are drawn normal.
		for (int i = 0; i < navFooter.getChildCount(); i++) {
			((ImageView) navFooter.getChildAt(i)).setImageResource(i == page - 1
					? R.drawable.indicator_district_menu_pager_focus : R.drawable.indicator_district_menu_pager_normal);
		}
	}

	class PapersAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated without attaching, then added to the container by hand as PagerAdapter
			// expects, and returned as its own key for isViewFromObject.
			View page = activity.getLayoutInflater().inflate(R.layout.nav_clip_sub_menu_pager_grid_nav, container, false);
			GridView grid = (GridView) page.findViewById(R.id.nav_grid_page_grid);
			grid.setNumColumns(COLUMNS);
			grid.setAdapter(new PageAdapter(pages.get(position)));
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	class PageAdapter extends AbstractMenuAdapter {
		PageAdapter(List<ClipMeta> clips) {
			super(activity, clips);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(R.layout.nav_clip_sub_menu_pager_grid_item_round, parent, false);
			}
			ClipMeta clip = getClipMeta(position);
			((TextView) convertView.findViewById(R.id.nav_grid_clip_name)).setText(clip.getName());
			ImageLoaderZhiyue.getInstance().displayImage(clip.getIcon(), (ImageView) convertView.findViewById(R.id.nav_grid_item_img));
			// A clip of column type 5 opens search; any other clip opens through ViewItemListener
			// with its position inside this page's adapter. The listener is set on every bind
			// because a recycled view may have shown another clip.
			convertView.setOnClickListener(clip.getColumnType() == 5 ? new SearchListener(menuAction)
					: new ViewItemListener(menuAction, this, position, activity, zhiyueModel.getAppCountsManager(), zhiyueModel));
			return convertView;
		}
	}
}
