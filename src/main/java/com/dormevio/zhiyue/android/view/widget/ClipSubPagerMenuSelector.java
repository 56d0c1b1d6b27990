/*
 * Builds a paged grid of tag buttons. Tags are cut into pages of up to eight (four columns by two
 * rows, or three columns when there are three tags or fewer), each page is a GridView inside a
 * ViewPager, and a row of dot indicators below tracks the current page. The constructor inflates
 * everything once through init, which finds the pager before creating PapersAdapter because the
 * adapter's own setup touches the pager. TagPage does the index arithmetic shared by the page
 * adapter and every grid adapter, and a tap on a cell passes its tag to the Handle.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemSize;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * 下面有点的动态化的选择器
 */
public class ClipSubPagerMenuSelector {

	/**
	 * Receives the tag of the grid cell the user tapped; it may be null, in which case taps do
	 * nothing.
	 */
	public interface Handle {
		void onclick(ClipMeta.Tag tag);
	}

	private ViewGroup root;
	private ViewPager viewPager;
	private LinearLayout nav;
	private View nav_root;

	ZhiyueApplication application = ZhiyueApplication.getApplication();
	private LayoutInflater layoutInflater;

	private PapersAdapter papersAdapter;
	private ClipSubPagerMenuSelector.Handle handle;
	/**
	 * Bottom padding in dp given to the pager when the dot row is hidden; it is converted to
	 * pixels with the screen density and rounded by adding 0.5.
	 */
	private static int nav_empty_padding = 10;

	private List<ClipMeta.Tag> tags;

	/**
	 * With null or empty tags the constructor stops before inflating, so getView then returns
	 * null; otherwise tags must be set before init, because every size and page count below is
	 * derived from it.
	 */
	public ClipSubPagerMenuSelector(List<ClipMeta.Tag> tags, Handle handle) {
		if (tags == null || tags.size() <= 0) {
			return;
		}
		this.tags = tags;
		this.handle = handle;
		application = ZhiyueApplication.getApplication();
		layoutInflater = (LayoutInflater) application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		init();
	}

	public View getView() {
		return root;
	}

	private void init() {
		if (root == null) {
			root = (ViewGroup) layoutInflater.inflate(R.layout.clip_sub_paper_selector_root, null);
		}
		viewPager = (ViewPager) root.findViewById(R.id.nav_grid_pager);
		nav_root = root.findViewById(R.id.nav_root);
		nav = (LinearLayout) root.findViewById(R.id.nav_footer);

		// Eight tags or fewer fit on one page, so the dot row is hidden and replaced by a small
		// bottom padding.
		if (!needNavView()) {
			nav_root.setVisibility(View.GONE);
			viewPager.setPadding(0, 0, 0, (int) (nav_empty_padding * application.getDisplayMetrics().density + 0.5));
		}

		// The adapter is built only after the pager is found, since its init calls
		// setOffscreenPageLimit on it; the pager height is read right after, as it depends on the
		// item size that adapter init computes.
		papersAdapter = new PapersAdapter();
		viewPager.getLayoutParams().height = papersAdapter.getPagerHeight();
		viewPager.setAdapter(papersAdapter);
		setOnPageChangeListener();
		// Runs last because the number of dots comes from the adapter's page count.
		resetIndicator();
	}

	private boolean needNavView() {
		return tags != null && tags.size() > 8;
	}

	private void setOnPageChangeListener() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// 滚动时调用
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			// 页面跳转完后调用
			@Override
			public void onPageSelected(int position) {
				NBSEventTraceEngine.onPageSelectedEnter(position, this);
				// Marks the selected dot as focused and every other dot as normal; navImageViews
				// has one entry per page, so the pager position indexes it directly.
				for (int i = 0; i < navImageViews.length; i++) {
					navImageViews[position].setBackgroundResource(R.drawable.indicator_district_menu_pager_focus);
					// 不是当前选中的page，其小圆点设置为未选中的状态
					if (position != i) {
						navImageViews[i].setBackgroundResource(R.drawable.indicator_district_menu_pager_normal);
					}
				}
				nav.setVisibility(View.VISIBLE);
				NBSEventTraceEngine.onPageSelectedExit();
			}

			// 滚动状态改变时调用
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * One dot per page, rebuilt by resetIndicator and read by the page-change listener.
	 */
	ImageView[] navImageViews;

	private void resetIndicator() {
		int dp15 = application.getResources().getDimensionPixelSize(R.dimen.headline_pager_indicator_size);

		int edgePixel = application.getResources().getDimensionPixelSize(R.dimen.headline_pager_indicator_edge);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp15, dp15);
		lp.setMargins(edgePixel, 0, 0, 0);

		// Old dots are cleared first so repeated calls do not stack indicators; all dots share one
		// LayoutParams whose left margin spaces them, and the first starts focused to match
		// setCurrentItem(0).
		nav.removeAllViews();
		if (papersAdapter.getCount() > 0) {
			navImageViews = new ImageView[papersAdapter.getCount()];

			for (int i = 0; i < papersAdapter.getCount(); i++) {
				ImageView navImageView = new ImageView(application);
				navImageView.setLayoutParams(lp);

				navImageViews[i] = navImageView;

				if (i == 0) {
					navImageViews[i].setBackgroundResource(R.drawable.indicator_district_menu_pager_focus);
				} else {
					navImageViews[i].setBackgroundResource(R.drawable.indicator_district_menu_pager_normal);
				}

				nav.addView(navImageViews[i]);
			}
			viewPager.setCurrentItem(0);
			nav.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Splits the outer tags list into fixed-size pages; as an inner class it reads the outer list
	 * directly rather than holding a copy.
	 */
	public class TagPage {
		public final int ITEM_PAGE_SIZE;

		public TagPage(int pageSize) {
			ITEM_PAGE_SIZE = pageSize;
		}

		/**
		 * Ceiling division: 10 tags with page size 8 gives 10 / 8 = 1, and since 8 < 10 one more
		 * page is added, giving 2.
		 */
		public int getPageCount() {
			if (tags == null) {
				return 0;
			} else {
				int pageCount = tags.size() / ITEM_PAGE_SIZE;
				if (ITEM_PAGE_SIZE * pageCount < tags.size()) {
					// 取余数
					pageCount++;
				}
				return pageCount;
			}
		}

		public int getItemPageCount(int paperIndex) {
			if (tags != null) {
				// m is the number of tags from this page onward, capped at one page: with 10 tags
				// and size 8, page 0 gives 8 and page 1 gives 2; a page past the end gives 0.
				int m = tags.size() - ITEM_PAGE_SIZE * paperIndex;
				if (m >= 0) {
					return Math.min(m, ITEM_PAGE_SIZE);
				}
			}
			return 0;
		}

		public ClipMeta.Tag getItem(int paperIndex, int position) {
			if (tags == null || tags.size() == 0) {
				return null;
			} else {
				// Maps page and cell to a flat index, e.g. page 1, cell 1 with page size 8 is
				// tags[9]; an index past the list returns null.
				int m = paperIndex * ITEM_PAGE_SIZE + position;
				if (m < tags.size()) {
					return tags.get(m);
				}
			}
			return null;
		}
	}

	/**
	 * Holds one prebuilt page view per TagPage page, all created up front in init and only
	 * attached and detached as the pager asks.
	 */
	private class PapersAdapter extends PagerAdapter {
		private TagPage tagPage;
		private int itemCountPerRow = 4;
		private final int rowCount = 2;

		private List<View> views = new ArrayList<>();

		private ItemSize itemSize;
		private int imgSize;

		public PapersAdapter() {
			init();
		}

		public void init() {
			views.clear();

			// Three tags or fewer use three columns so one row fills the width, which makes the
			// page size 6.
			if (tags != null && tags.size() <= 3) {
				itemCountPerRow = 3;
			}
			tagPage = new TagPage(itemCountPerRow * rowCount);

			// Icon edge of 41dp in pixels, rounded; e.g. density 3 gives 123.5, cast to 123.
			imgSize = (int) (41 * application.getDisplayMetrics().density + 0.5);
			itemSize = calculate();

			for (int i = 0; i < tagPage.getPageCount(); i++) {
				View view = layoutInflater.inflate(R.layout.nav_clip_sub_menu_pager_grid_nav, null);
				GridView clipGridView = (GridView) view.findViewById(R.id.nav_grid_page_grid);
				clipGridView.setNumColumns(itemCountPerRow);
				clipGridView.setAdapter(new PagerGridViewAdapter(tagPage, i, itemSize, imgSize));
				views.add(view);
			}
			// Asks the pager to keep every other page attached, matching the fact that every page
			// view already exists.
			viewPager.setOffscreenPageLimit(views.size() - 1);
			notifyDataSetChanged();
		}

		private ItemSize calculate() {
			int sw = application.getDisplayMetrics().widthPixels;

			int size = getItemSizeByWidth(sw);

			// Cell width is the screen width over the column count; cell height is the 41dp icon
			// plus 21dp (rounded) plus 15dp of text (truncated), e.g. 82 + 42 + 30 = 154 px at
			// density 2.
			int textHeight = (int) (15 * application.getDisplayMetrics().density);
			int height = imgSize + (int) (21 * application.getDisplayMetrics().density + 0.5) + textHeight;
			return new ItemSize(size, height);
		}

		private int getItemSizeByWidth(int sw) {
			return sw / itemCountPerRow;
		}

		private int getPagerHeight() {
			int row = rowCount;
			// Four tags or fewer fit in one row, so the pager is one row tall; the extra height is
			// the dot footer when dots show, else the same small padding that init applies.
			if (tags != null && tags.size() <= 4) {
				row = 1;
			}
			int pageHeigt;
			int h = row * itemSize.getHeight() + (needNavView() ? application.getResources().getDimensionPixelSize(R.dimen.nav_split_district_footer) : (int) (nav_empty_padding * application.getDisplayMetrics().density + 0.5));
			pageHeigt = h;
			return pageHeigt;
		}

		@Override
		public int getCount() {
			return tagPage.getPageCount();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Returns the prebuilt view itself as the page key, which isViewFromObject then
			// matches by identity.
			View view = views.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and re-create its pages after
			// notifyDataSetChanged instead of keeping the old ones.
			return PagerAdapter.POSITION_NONE;
		}
	}

	/**
	 * Backs the GridView of one page: cell positions are offsets within that page and are turned
	 * into tags through the shared TagPage.
	 */
	class PagerGridViewAdapter extends BaseAdapter {

		// 当前页所属的标签分页数据
		private TagPage tagPage;
		final ItemSize itemSize;
		final int imgSize;
		private final int paperIndex;

		public PagerGridViewAdapter(TagPage tagPage, int paperIndex, ItemSize itemSize, int imgSize) {
			this.tagPage = tagPage;
			this.itemSize = itemSize;
			this.imgSize = imgSize;
			this.paperIndex = paperIndex;
		}

		@Override
		public int getCount() {
			int count = tagPage.getItemPageCount(paperIndex);
			return count;
		}

		@Override
		public Object getItem(int position) {
			return tagPage.getItem(paperIndex, position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ClipMeta.Tag tag = (ClipMeta.Tag) getItem(position);
			final Holder holder;
			// Cells are recycled through Holder, so only a newly inflated view has its child views
			// looked up.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.nav_clip_sub_menu_pager_grid_item_round, null);
				holder = new Holder();

				holder.nav_grid_item_img = (ImageView) convertView.findViewById(R.id.nav_grid_item_img);
				holder.nav_grid_clip_name = (TextView) convertView.findViewById(R.id.nav_grid_clip_name);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.nav_grid_clip_name.setText(tag.getName());

			if (holder.nav_grid_item_img != null) {
				// The icon size is applied on every bind, including recycled views; a blank icon
				// URL falls back to the bundled default image.
				holder.nav_grid_item_img.getLayoutParams().width = imgSize;
				holder.nav_grid_item_img.getLayoutParams().height = imgSize;
				if (StringUtils.isNotBlank(tag.getIcon())) {
					ImageLoaderZhiyue.getInstance().displayImageDefaultSize(tag.getIcon(),
							holder.nav_grid_item_img, ImageLoaderZhiyue.getClipSubIcoImageOptions());
				} else {
					ImageLoaderZhiyue.getInstance().displayImage(R.drawable.clip_sub_ico, holder.nav_grid_item_img);
				}
			}
			// A new listener is set on each bind so a recycled cell reports the tag it now shows,
			// not the one it was created for.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					NBSEventTraceEngine.onClickEventEnter(v, this);
					if (handle != null) {
						handle.onclick(tag);
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			setHeight(convertView);
			return convertView;
		}

		/**
		 * 设置高度
		 *
		 * @param convertView
		 */
		protected void setHeight(View convertView) {
			// A freshly inflated cell has no layout params yet, so it gets both full width and
			// height; a recycled one only has its height reset.
			if (convertView.getLayoutParams() == null) {
				convertView.setLayoutParams(new AbsListView.LayoutParams(itemSize.getWidth(), itemSize.getHeight()));
			} else {
				convertView.getLayoutParams().height = itemSize.getHeight();
			}
		}

		class Holder {
			ImageView nav_grid_item_img;
			TextView nav_grid_clip_name;
		}
	}
}
