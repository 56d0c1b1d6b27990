/*
 * Lets a row slide sideways and snaps it either open, with the delete button uncovered, or shut
 * when the finger is lifted. The open flag remembers the snapped state, so a new layout can scroll
 * the row straight back to it. The listener hears of each press or drag and of each opening, and
 * scrolling can be turned off for a row.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.dormevio.zhiyue.android.R;

/**
 * A list row that slides left to uncover its delete button (R.id.tv_sv_delete). Released past
 * half the button's width it opens, otherwise it closes.
 */
public class SlidingView extends HorizontalScrollView {

	public interface IonSlidingButtonListener {
		void onMenuIsOpen(View view);

		void onDownOrMove(SlidingView slidingButtonView);
	}

	private IonSlidingButtonListener listener;
	private boolean scrollable = true;
	/**
	 * Set only by a snap open, and cleared by closeMenu; onLayout reads it.
	 */
	private boolean open;

	public SlidingView(Context context) {
		this(context, null);
	}

	public SlidingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	public void setSlidingButtonListener(IonSlidingButtonListener listener) {
		this.listener = listener;
	}

	/**
	 * A row that is not scrollable never uncovers its button.
	 */
	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	public void closeMenu() {
		open = false;
		smoothScrollTo(0, 0);
	}

	private int menuWidth() {
		View delete = findViewById(R.id.tv_sv_delete);
		// Zero when there is no delete view or it has not been laid out yet, and then a release
		// always closes the row.
		return delete != null ? delete.getWidth() : 0;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			// After a change in layout the row jumps, with no animation, to its remembered
			// position, fully open or at 0.
			scrollTo(open ? menuWidth() : 0, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When not scrollable the row never steals the touch, so its child views get it.
		return scrollable && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!scrollable) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				if (listener != null) {
					listener.onDownOrMove(this);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				int width = menuWidth();
				// For example, with a 200 px button a release at scrollX 120 (at least 100) opens
				// the row, and one at 80 closes it.
				if (width > 0 && getScrollX() >= width / 2) {
					open = true;
					smoothScrollTo(width, 0);
					if (listener != null) {
						listener.onMenuIsOpen(this);
					}
				} else {
					closeMenu();
				}
				// The release is consumed here and super never sees it, so its own fling does not
				// come after the snap.
				return true;
		}
		return super.onTouchEvent(ev);
	}
}
