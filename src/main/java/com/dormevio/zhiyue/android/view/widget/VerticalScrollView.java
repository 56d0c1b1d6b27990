/*
 * Gives each scroll change of a ScrollView, after the base handling, to one optional listener
 * along with the new and old offsets.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each scroll to a listener.
 */
public class VerticalScrollView extends ScrollView {

	public interface OnScrollListener {
		void onScroll(VerticalScrollView scrollView, int x, int y, int oldx, int oldy);
	}

	private OnScrollListener onScrollListener;

	public VerticalScrollView(Context context) {
		super(context);
	}

	public VerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		// With no listener set, scrolling only reaches the ScrollView itself.
		if (onScrollListener != null) {
			onScrollListener.onScroll(this, x, y, oldx, oldy);
		}
	}
}
