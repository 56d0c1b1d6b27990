package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * A floating image button the user can drag anywhere inside its parent. Touch listeners and
 * clicks still get every event.
 */
public class DragView extends ImageView {

	private final float[] last = new float[2];

	public DragView(Context context) {
		super(context);
	}

	public DragView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		drag(this, event, last);
		return super.onTouchEvent(event);
	}

	/**
	 * Moves view with the finger, kept inside its parent. last holds the previous raw position.
	 */
	static void drag(View view, MotionEvent event, float[] last) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				View parent = (View) view.getParent();
				float x = Math.max(0, Math.min(view.getX() + event.getRawX() - last[0], parent.getWidth() - view.getWidth()));
				float y = Math.max(0, Math.min(view.getY() + event.getRawY() - last[1], parent.getHeight() - view.getHeight()));
				view.setTranslationX(x - view.getLeft());
				view.setTranslationY(y - view.getTop());
				break;
			default:
				return;
		}
		last[0] = event.getRawX();
		last[1] = event.getRawY();
	}
}
