/*
 * Builds a swipeable image gallery: a layout with a ViewPager, a row of indicator dots and an
 * optional contact line, filled from a list of image drafts. setData hands the list to the inner
 * adapter and compares the image paths of the old and new lists. Only when they differ does it
 * recycle the old bitmaps, rebuild every page and regenerate the dots. Each page loads its image
 * through the shared fetcher at the given width and height and reports taps to the Listerner. The
 * page-change listener moves the focused dot and forwards scroll state with the current index.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.widget.imagezoom.ImageViewTouch;
import com.dormevio.zhiyue.android.view.widget.imagezoom.ImageViewTouchBase;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

public class PagerImages {
	final static String TAG = "PagerImages";

	/**
	 * Read by the adapter each time a page is created to choose the zoomable or the plain layout.
	 * The seven-argument constructor sets it after the adapter is attached, and it still applies
	 * because no page exists before setData supplies images.
	 */
	boolean imageZoomEnable = true;
	ZhiyueScopedImageFetcher imageFetcher;
	Listerner listerner;
	/**
	 * One dot per image, indexed like the pager positions; it stays null until a data set with at
	 * least one image reaches resetIndicator.
	 */
	ImageView[] navImageViews;

	final LayoutInflater inflater;
	Context context;
	int height;
	int width;
	final ViewPager pager;
	PagerImageAdapter adapter;
	ViewGroup v;
	LinearLayout nav;
	RelativeLayout holder;

	/**
	 * Callbacks to the owner for a tapped page (by position), a scroll-state change (with the
	 * current item) and a tapped contact line.
	 */
	public static interface Listerner {
		public void onPageClick(int position);

		public void onPageScrollStateChanged(int state, int index);

		public void onContactClick();
	}

	public PagerImages(Context context, int width, int height,
			ZhiyueScopedImageFetcher imageFetcher, String contactMsg,
			Listerner listerner) {
		this.listerner = listerner;
		this.context = context;
		this.imageFetcher = imageFetcher;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.width = width;
		this.height = height;

		// Inflated with no parent, so the caller must attach the view returned by getView to its
		// own layout.
		v = (ViewGroup) inflater.inflate(R.layout.pager_images, null);
		holder = (RelativeLayout) v.findViewById(R.id.headline);
		pager = (ViewPager) v.findViewById(R.id.headline_pager);
		nav = (LinearLayout) v.findViewById(R.id.headline_nav);

		// The pager gets the same width and height that every image is later requested at.
		pager.getLayoutParams().height = height;
		pager.getLayoutParams().width = width;
		pager.setOnPageChangeListener(new HeadLineChangeListener());

		// The contact line is shown only for non-blank text; otherwise it keeps the visibility the
		// layout gives it.
		if (StringUtils.isNotBlank(contactMsg)) {
			TextView contactView = (TextView) v.findViewById(R.id.pic_contact_msg);
			contactView.setVisibility(View.VISIBLE);
			contactView.setText(contactMsg);
			contactView.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					NBSEventTraceEngine.onClickEventEnter(v, this);
					PagerImages.this.listerner.onContactClick();
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		}
		// The adapter starts with a null list, so the pager shows no pages until setData is
		// called.
		adapter = new PagerImageAdapter();
		pager.setAdapter(adapter);
	}

	public PagerImages(Context context, int width, int height,
			ZhiyueScopedImageFetcher imageFetcher, String contactMsg,
			Listerner listerner, boolean imageZoomEnable) {
		this(context, width, height, imageFetcher, contactMsg, listerner);
		this.imageZoomEnable = imageZoomEnable;
	}

	public void setNavHeight(int pixes) {
		nav.getLayoutParams().height = pixes;
	}

	/**
	 * Negative positions are clamped to the first page before being passed to the pager.
	 */
	public void setCurrentItem(int pos) {
		if (pos < 0) {
			pos = 0;
		}
		pager.setCurrentItem(pos);
	}

	/**
	 * A null list is ignored and the current images stay. For example, old paths [a,b] and new
	 * [a,c] make diff true, so pages are rebuilt and the pager returns to page 0. Identical paths
	 * change nothing on screen, but the adapter still keeps the new list object.
	 */
	public void setData(List<ImageDraftImpl> imageDrafts) {
		if (imageDrafts != null) {
			List<ImageDraftImpl> oldData = adapter.getImages();
			adapter.setImages(imageDrafts);
			List<ImageDraftImpl> newData = adapter.getImages();
			boolean needRefresh = diff(oldData, newData);
			Log.d(TAG, "needRefresh = " + needRefresh);
			if (needRefresh) {
				// Old page and dot bitmaps are recycled only when there were images before.
				// notifyDataSetChanged then drops and re-creates every page, before resetIndicator
				// turns the pager to the first of them.
				if (oldData != null && oldData.size() > 0) {
					destoryAllImage();
				}
				adapter.notifyDataSetChanged();
				resetIndicator();
			}
		}
	}

	public ViewGroup getView() {
		return v;
	}

	/**
	 * Returns true when the sizes differ, when any index holds a different path, or when exactly
	 * one list is null. Returns false when both are null or all paths match in order. [a,b]
	 * against [b,a] counts as a change.
	 */
	private boolean diff(List<ImageDraftImpl> data, List<ImageDraftImpl> newData) {
		if (data != null && newData != null) {
			if (data.size() == newData.size()) {
				for (int i = 0; i < data.size(); i++) {
					ImageDraftImpl image1 = data.get(i);
					ImageDraftImpl image2 = newData.get(i);
					if (!image1.getPath().equals(image2.getPath())) {
						return true;
					}
				}
				return false;
			} else {
				return true;
			}
		} else if (data == null && newData != null) {
			return true;
		} else if (data != null && newData == null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Dot size and left margin come from dimension resources, and all dots share one LayoutParams.
	 * With one image the row turns INVISIBLE and keeps its space. With none it stays VISIBLE but
	 * empty, and with two or more it shows one dot per page with the first focused.
	 */
	private void resetIndicator() {
		int size = context.getResources().getDimensionPixelSize(
				R.dimen.headline_pager_indicator_size);
		int edge = context.getResources().getDimensionPixelSize(
				R.dimen.headline_pager_indicator_edge);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size,
				size);
		lp.setMargins(edge, 0, 0, 0);

		nav.removeAllViews();

		if (adapter.getCount() > 0) {
			navImageViews = new ImageView[adapter.getCount()];
			for (int i = 0; i < adapter.getCount(); i++) {
				ImageView imageView = new ImageView(context);
				imageView.setLayoutParams(lp);

				navImageViews[i] = imageView;
				if (i == 0) {
					navImageViews[i]
							.setBackgroundResource(R.drawable.indicator_headline_pager_focus);
				} else {
					navImageViews[i]
							.setBackgroundResource(R.drawable.indicator_headline_pager_normal);
				}
				nav.addView(navImageViews[i]);
			}
			pager.setCurrentItem(0);
		}

		if (adapter.getCount() == 1) {
			nav.setVisibility(View.INVISIBLE);
		} else {
			nav.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Releases the bitmaps held by the pager's current page views and by each old dot before the
	 * adapter rebuilds them.
	 */
	private void destoryAllImage() {
		Log.d(TAG, "ViewUtils.recycleImageViewChilds(pager)");
		ImageWorker.recycleImageViewChilds(pager);
		if(navImageViews != null) {
			for (int i = 0; i < navImageViews.length; i++) {
				ImageView imageView = navImageViews[i];
				if(imageView != null) {
					ImageWorker.recycleImageViewChilds(imageView);
				}
			}
		}
	}

	/**
	 * Holds the same list object given to setData. Because getItemPosition returns POSITION_NONE,
	 * every notifyDataSetChanged destroys and re-creates all pages.
	 */
	private class PagerImageAdapter extends PagerAdapter {

		List<ImageDraftImpl> images;

		public List<ImageDraftImpl> getImages() {
			return images;
		}

		public void setImages(List<ImageDraftImpl> images) {
			this.images = images;
		}

		@Override
		public int getCount() {
			return null == images ? 0 : images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View itemView;
			if (imageZoomEnable) {
				itemView = inflater.inflate(R.layout.pager_pic_zoom_item, null);
			} else {
				itemView = inflater.inflate(R.layout.pager_pic_item, null);
			}
			ImageView imageView = (ImageView) itemView.findViewById(R.id.img);
			// The cast depends on the zoom layout's img view being an ImageViewTouch; its
			// single-tap callback forwards the page click, because the touch view handles taps
			// itself.
			if(imageZoomEnable) {
				((ImageViewTouch)imageView).setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
				((ImageViewTouch)imageView).setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
					@Override
					public void onSingleTapConfirmed() {
						listerner.onPageClick(position);
					}
				});
			}

			ImageDraftImpl image = images.get(position);
			// Local drafts are decoded from a file path and others are fetched remotely; both are
			// sized to the pager's width and height.
			if (image.isLocal()) {
				imageFetcher.loadLocalImage(images.get(position).getPath(),
						width, height, imageView, null);
			} else {
				imageFetcher.loadImage(images.get(position).getPath(), width,
								height, imageView);
			}
			container.addView(itemView);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					NBSEventTraceEngine.onClickEventEnter(v, this);
					listerner.onPageClick(position);
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Bitmaps are recycled before the page is removed, so a destroyed page's image is not
			// reused.
			ImageWorker.recycleImageViewChilds((View) object);
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	@NBSInstrumented
	private class HeadLineChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			// The index comes from the pager at the moment of the state change, not from the
			// scroll callbacks.
			listerner.onPageScrollStateChanged(state, pager.getCurrentItem());
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			NBSEventTraceEngine.onPageSelectedEnter(position, this);
			// Each pass focuses the selected dot and resets dot i unless it is the selected one,
			// so afterwards only the selected dot shows focus.
			for (int i = 0; i < navImageViews.length; i++) {
				navImageViews[position]
						.setBackgroundResource(R.drawable.indicator_headline_pager_focus);
				if (position != i) {
					navImageViews[i]
							.setBackgroundResource(R.drawable.indicator_headline_pager_normal);
				}
			}
			NBSEventTraceEngine.onPageSelectedExit();
		}
	}
}
