package com.dormevio.zhiyue.android.view.activity.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import com.slidingmenu.lib.SlidingMenu;

/**
 * Puts a sliding menu over a screen whose content is already set: dragging the content aside past
 * half its width closes the screen, as a swipe back.
 */
public class MenuSetter {

	private final Activity activity;

	public MenuSetter(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The whole content can be dragged.
	 */
	public SlidingMenu initSlidingMenu() {
		return initSlidingMenu(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}

	/**
	 * touchMode is one of SlidingMenu's TOUCHMODE_* values.
	 */
	public SlidingMenu initSlidingMenu(int touchMode) {
		final SlidingMenu menu = new SlidingMenu(activity);
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(touchMode);
		menu.setBehindOffset(0);
		menu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(new View(activity));
		menu.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// The menu opens once a drag is let go past the middle: that closes the screen.
				if (menu.isMenuShowing() && !activity.isFinishing()) {
					menu.getViewTreeObserver().removeOnPreDrawListener(this);
					activity.finish();
				}
				return true;
			}
		});
		return menu;
	}
}
