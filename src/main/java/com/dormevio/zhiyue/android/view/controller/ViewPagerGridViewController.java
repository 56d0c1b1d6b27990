/*
 * Lays topics out as pages of a ViewPager, with COLUMNS topics per page in a one-row grid and a
 * strip of dots under the pager that follows the selected page. upadate copies the given list into
 * topics, which both adapters read, then sets a new pager adapter and rebuilds the dots. The page
 * listener and showIndicator keep the dot for the current page highlighted, and a tap on a topic
 * cell goes to the OnClick.
 */
package com.dormevio.zhiyue.android.view.controller;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Topics as a row of COLUMNS per page of a pager, with a dot per page below; a tap hands the topic
 * to the OnClick.
 */
public class ViewPagerGridViewController {
	static final int COLUMNS = 4;

	public interface OnClick {
		void click(TopicListBean bean);
	}

	final Context context;
	final OnClick onClick;
	final LinearLayout root;
	final ViewPager pager;
	final LinearLayout indicator;
	final List<TopicListBean> topics = new ArrayList<TopicListBean>();

	public ViewPagerGridViewController(Context context, List<TopicListBean> topics, OnClick onClick) {
		this.context = context;
		this.onClick = onClick;
		float density = context.getResources().getDisplayMetrics().density;
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		pager = new ViewPager(context);
		// The pager gets a fixed height of 100 dp, which is 200 px at density 2.0.
		root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (100 * density)));
		indicator = new LinearLayout(context);
		indicator.setGravity(Gravity.CENTER);
		root.addView(indicator);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		// The constructor fills the pager through the same path as later updates.
		upadate(topics);
	}

	public View getRoot() {
		return root;
	}

	public void upadate(List<TopicListBean> topics) {
		// A null list leaves the pager empty rather than failing.
		this.topics.clear();
		if (topics != null) {
			this.topics.addAll(topics);
		}
		// A new adapter is set on every update, so the pager builds all its pages from the new
		// topics instead of keeping pages made from the old list.
		pager.setAdapter(new PagesAdapter());
		int pages = pageCount();
		indicator.removeAllViews();
		// Dots are added only when there are two or more pages. With one page or none the strip
		// stays empty, and showIndicator has nothing to mark.
		for (int i = 0; pages > 1 && i < pages; i++) {
			indicator.addView(new ImageView(context));
		}
		// The first dot starts out marked.
		showIndicator(0);
	}

	int pageCount() {
		// Rounds up: 10 topics give (10 + 3) / 4 = 3 pages, 8 topics give 2, and none give 0.
		return (topics.size() + COLUMNS - 1) / COLUMNS;
	}

	void showIndicator(int page) {
		// The dot whose index equals the page gets the focus image, and every other dot gets the
		// normal one.
		for (int i = 0; i < indicator.getChildCount(); i++) {
			((ImageView) indicator.getChildAt(i)).setImageResource(i == page
					? R.drawable.indicator_district_menu_pager_focus : R.drawable.indicator_district_menu_pager_normal);
		}
	}

	class PagesAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pageCount();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so that view is also its own key
			// object.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = LayoutInflater.from(context).inflate(R.layout.nav_clip_sub_menu_pager_grid_nav, container, false);
			GridView grid = (GridView) page.findViewById(R.id.nav_grid_page_grid);
			grid.setNumColumns(COLUMNS);
			// Page p shows topics from p*COLUMNS up to, but not including, the smaller of the list
			// size and (p+1)*COLUMNS. With 10 topics, page 2 gets indices 8 and 9.
			grid.setAdapter(new PageAdapter(topics.subList(position * COLUMNS, Math.min(topics.size(), (position + 1) * COLUMNS))));
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removing the view on destroy lets the pager rebuild that page from topics when it
			// comes back.
			container.removeView((View) object);
		}
	}

	class PageAdapter extends BaseAdapter {
		final List<TopicListBean> items;

		PageAdapter(List<TopicListBean> items) {
			// The sub-list is copied because a subList view of topics would fail once upadate
			// clears that list.
			this.items = new ArrayList<TopicListBean>(items);
		}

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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.nav_clip_sub_menu_pager_grid_item_round, parent, false);
			}
			final TopicListBean bean = items.get(position);
			((TextView) convertView.findViewById(R.id.nav_grid_clip_name)).setText(bean.getTitle());
			ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(bean.getImageId(),
					(ImageView) convertView.findViewById(R.id.nav_grid_item_img));
			// The listener is replaced on each bind, so a recycled cell reports the topic it
			// currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClick.click(bean);
				}
			});
			return convertView;
		}
	}
}
