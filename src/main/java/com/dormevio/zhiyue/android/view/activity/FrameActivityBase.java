package com.dormevio.zhiyue.android.view.activity;

import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.utils.MenuSetter;
import com.slidingmenu.lib.SlidingMenu;

/**
 * Screen base with the swipe-back sliding menu and the shared empty and error views.
 */
public abstract class FrameActivityBase extends ZhiyueActivity {

	/**
	 * Null until initSlidingMenu is called, which must follow setContentView.
	 */
	protected SlidingMenu menu;

	private View emptyView;
	private View errorView;

	protected void initSlidingMenu() {
		initSlidingMenu(true);
	}

	/**
	 * fullScreen lets a drag start anywhere on the content, otherwise only at its left edge.
	 */
	protected void initSlidingMenu(boolean fullScreen) {
		menu = new MenuSetter(this).initSlidingMenu(fullScreen ? SlidingMenu.TOUCHMODE_FULLSCREEN
				: SlidingMenu.TOUCHMODE_MARGIN);
	}

	/**
	 * The "nothing here" view, inflated once.
	 */
	public View getEmptyView() {
		if (emptyView == null) {
			emptyView = getLayoutInflater().inflate(R.layout.frame_data_empty, null);
		}
		return emptyView;
	}

	/**
	 * The load-failed view with its retry button bt_dle_action, inflated once.
	 */
	public View getErrorView() {
		if (errorView == null) {
			errorView = getLayoutInflater().inflate(R.layout.frame_data_load_error, null);
		}
		return errorView;
	}
}
