package com.dormevio.zhiyue.android.view.activity;

import com.dormevio.zhiyue.android.view.activity.utils.MenuSetter;

/**
 * A screen that can be swiped away: initSlidingMenu, after setContentView, puts the sliding menu
 * over it.
 */
public abstract class ZhiyueSlideActivity extends ZhiyueActivity {

	protected void initSlidingMenu() {
		new MenuSetter(this).initSlidingMenu();
	}
}
