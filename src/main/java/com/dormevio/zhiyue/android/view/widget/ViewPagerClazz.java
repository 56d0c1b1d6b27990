/*
 * Builds the carousel views in code. A RelativeLayout frame holds the pager, and below it sits a
 * centred row of dots, one dot per item and only when there is more than one. The adapter asks the
 * subclass for each page and pulls out views when the pager drops them. Page changes recolour the
 * dots. The self-reposting turnPage runnable runs on the handler only while the object is resumed
 * and the frame is attached. onResume, onPause, attaching and detaching all go through schedule or
 * remove the pending post.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A carousel of images added to a LinearLayout: a pager with a row of dots for the pages. It
 * turns to the next page every few seconds while resumed and on screen. Subclasses make each
 * page's image in initItem, which also adds it to the container.
 */
public abstract class ViewPagerClazz<T> {

	private final Context context;
	private final RelativeLayout frame;
	private final UninterceptableViewPager pager;
	private final LinearLayout nav;
	private List<T> datas = new ArrayList<T>();
	/**
	 * Milliseconds between page turns, and also the first delay after scheduling.
	 */
	int interval = 4000;
	private final Handler handler = new Handler();
	/**
	 * Starts true, so attaching the frame already starts the turns without an onResume call.
	 */
	private boolean resumed = true;

	private final Runnable turnPage = new Runnable() {
		@Override
		public void run() {
			// The list size is read on each run, so a new setData takes effect at the next turn.
			int count = datas.size();
			if (count > 1) {
				// Wraps round: with 3 items and the current page at 2, (2 + 1) % 3 gives 0.
				pager.setCurrentItem((pager.getCurrentItem() + 1) % count, true);
			}
			// Posts itself again even when nothing turned, so a later setData with more items
			// starts turning without another schedule call.
			handler.postDelayed(this, interval);
		}
	};

	public ViewPagerClazz(LinearLayout root, Context context, List<T> datas, LinearLayout.LayoutParams layoutParams) {
		this.context = context;
		frame = new RelativeLayout(context);
		pager = new UninterceptableViewPager(context);
		frame.addView(pager, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		nav = new LinearLayout(context);
		RelativeLayout.LayoutParams navParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		navParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		navParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		navParams.bottomMargin = dp(8);
		frame.addView(nav, navParams);
		root.addView(frame, layoutParams);

		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return ViewPagerClazz.this.datas.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// initItem must add the image to the container itself, because destroyItem later
				// removes the returned view from it.
				return initItem(ViewPagerClazz.this.context, container, position, ViewPagerClazz.this.datas);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes each notifyDataSetChanged drop and rebuild every page, so
				// new data always shows.
				return POSITION_NONE;
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
		// Pages turn only while the carousel is on screen.
		frame.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				// Goes through schedule, so nothing is posted while paused even if the frame is
				// attached.
				schedule();
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				handler.removeCallbacks(turnPage);
			}
		});
		setData(datas);
	}

	public abstract ImageView initItem(Context context, ViewGroup container, int position, List<T> datas);

	void setData(List<T> datas) {
		// Null becomes an empty list, so the adapter and turnPage never read a null list.
		this.datas = datas != null ? datas : new ArrayList<T>();
		pager.getAdapter().notifyDataSetChanged();
		nav.removeAllViews();
		// A single page gets no dots and, through turnPage's count check, no turning.
		if (this.datas.size() > 1) {
			for (int i = 0; i < this.datas.size(); i++) {
				View dot = new View(context);
				GradientDrawable shape = new GradientDrawable();
				shape.setShape(GradientDrawable.OVAL);
				dot.setBackgroundDrawable(shape);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
				params.leftMargin = dp(3);
				params.rightMargin = dp(3);
				nav.addView(dot, params);
			}
		}
		// Every new list starts at page 0 with its first dot selected.
		pager.setCurrentItem(0, false);
		selectDot(0);
	}

	private void selectDot(int position) {
		for (int i = 0; i < nav.getChildCount(); i++) {
			((GradientDrawable) nav.getChildAt(i).getBackground()).setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
		}
	}

	private int dp(int dp) {
		// Turns dp into whole pixels, rounding down, for example dp(6) is 12 at density 2.
		return (int) (dp * context.getResources().getDisplayMetrics().density);
	}

	public void setLayoutParams(LinearLayout.LayoutParams params) {
		frame.setLayoutParams(params);
	}

	public void setNavLayoutParams(RelativeLayout.LayoutParams params) {
		nav.setLayoutParams(params);
	}

	public UninterceptableViewPager getPager() {
		return pager;
	}

	public void onResume() {
		resumed = true;
		schedule();
	}

	private void schedule() {
		// Removing first keeps at most one turnPage pending, however often this is called.
		handler.removeCallbacks(turnPage);
		// getWindowToken is null while the frame is detached, so a detached carousel does not
		// turn.
		if (resumed && frame.getWindowToken() != null) {
			handler.postDelayed(turnPage, interval);
		}
	}

	public void onPause() {
		resumed = false;
		handler.removeCallbacks(turnPage);
	}

	/**
	 * Stops the pages and takes the carousel out of its layout.
	 */
	public void destory() {
		// Stops the turns first, so that no post is left running for a frame that is taken away.
		onPause();
		ViewGroup parent = (ViewGroup) frame.getParent();
		if (parent != null) {
			parent.removeView(frame);
		}
	}
}
