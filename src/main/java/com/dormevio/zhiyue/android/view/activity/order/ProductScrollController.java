package com.dormevio.zhiyue.android.view.activity.order;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.view.widget.VerticalScrollView;

/**
 * Fades the title bar of a product screen in as the content scrolls up: clear at the top, fully
 * shown once scrolled by twice the bar's height.
 */
public class ProductScrollController {

	final ViewGroup header;

	public ProductScrollController(final ViewGroup header, VerticalScrollView scrollView) {
		this.header = header;
		setAlpha(0);
		scrollView.setOnScrollListener(new VerticalScrollView.OnScrollListener() {
			@Override
			public void onScroll(VerticalScrollView view, int x, int y, int oldx, int oldy) {
				int range = Math.max(header.getHeight() * 2, 1);
				setAlpha(Math.min(255, Math.max(0, y * 255 / range)));
			}
		});
	}

	private void setAlpha(int alpha) {
		Drawable background = header.getBackground();
		if (background != null) {
			background.setAlpha(alpha);
		}
	}
}
