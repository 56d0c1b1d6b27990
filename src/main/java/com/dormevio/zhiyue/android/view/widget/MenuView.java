package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of the sliding main menu. One row at a time is shown selected.
 */
public class MenuView extends ListView {

	private MenuItemView selectedMenu;

	public MenuView(Context context) {
		super(context);
	}

	public MenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSelectedMenu(MenuItemView menuItemView) {
		if (selectedMenu != null && selectedMenu != menuItemView) {
			selectedMenu.setSelected(false);
		}
		selectedMenu = menuItemView;
		menuItemView.setSelected(true);
	}
}
