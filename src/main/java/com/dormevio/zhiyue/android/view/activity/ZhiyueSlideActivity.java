package com.dormevio.zhiyue.android.view.activity;

import com.dormevio.zhiyue.android.view.activity.utils.MenuSetter;
import com.slidingmenu.lib.SlidingMenu;

/**
 * A screen that can be swiped away: initSlidingMenu, after setContentView, puts the sliding menu
 * over it.
 */
public abstract class ZhiyueSlideActivity extends ZhiyueActivity {

	protected SlidingMenu menu;

	protected void initSlidingMenu() {
		menu = new MenuSetter(this).initSlidingMenu();
	}
}
