package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import pl.droidsonroids.gif.GifImageView;

/**
 * A GIF image the user can drag anywhere inside its parent, like DragView.
 */
public class DragGifImageView extends GifImageView {

	private final float[] last = new float[2];

	public DragGifImageView(Context context) {
		super(context);
	}

	public DragGifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		DragView.drag(this, event, last);
		return super.onTouchEvent(event);
	}
}
