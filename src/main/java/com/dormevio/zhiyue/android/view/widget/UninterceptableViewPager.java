package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * A ViewPager inside a scrolling parent: while a drag is horizontal the parents may not take the
 * touch away; a drag that is mainly vertical is left to them.
 */
public class UninterceptableViewPager extends ViewPager {

	/**
	 * The scrolling view the pager sits in; when null, the pager's own parent.
	 */
	private ViewGroup requestEventView;
	private float downX;
	private float downY;

	public UninterceptableViewPager(Context context) {
		super(context);
	}

	public UninterceptableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRequestEventView(ViewGroup requestEventView) {
		this.requestEventView = requestEventView;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				disallowIntercept(true);
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
					disallowIntercept(false);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				disallowIntercept(false);
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void disallowIntercept(boolean disallow) {
		ViewParent target = requestEventView != null ? requestEventView : getParent();
		if (target != null) {
			target.requestDisallowInterceptTouchEvent(disallow);
		}
	}
}
