/*
 * Overrides smoothScrollToPosition so that it starts a LinearSmoothScroller aimed at the given
 * position.
 */
package com.dormevio.zhiyue.android.view.activity.article.tabloid.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

/**
 * A linear layout whose smooth scroll to a position stops with that item at the top.
 */
public class TopLayoutManager extends LinearLayoutManager {

	public TopLayoutManager(Context context, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}

	@Override
	public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
		LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
			@Override
			protected int getVerticalSnapPreference() {
				// SNAP_TO_START lines the target's top up with the RecyclerView's top. The default
				// scroller stops as soon as the item becomes visible instead.
				return SNAP_TO_START;
			}
		};
		scroller.setTargetPosition(position);
		startSmoothScroll(scroller);
	}
}
