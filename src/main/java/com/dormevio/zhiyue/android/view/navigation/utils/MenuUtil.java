/*
 * Maps a menu clip's integer column type to the MenuItemType used to show it, with the same codes
 * that ViewItemListener switches on to decide what a click does.
 */
package com.dormevio.zhiyue.android.view.navigation.utils;

import com.dormevio.zhiyue.android.view.widget.MenuItemView.MenuItemType;

public class MenuUtil {

	@SuppressWarnings("incomplete-switch")
	public static MenuItemType getMenuItemTypeByClip(int columnType) {
		MenuItemType menuItemType;
		switch (columnType) {
		case 2:
			menuItemType = MenuItemType.MENU_HOME;
			break;
		case 3:
			menuItemType = MenuItemType.MENU_LIKE;
			break;
		case 4:
			menuItemType = MenuItemType.MENU_DISCUSS;
			break;
		case 6:
			menuItemType = MenuItemType.MENU_CHAT;
			break;
		case 11:
			menuItemType = MenuItemType.PRIVATED;
			break;
		case 5:
			menuItemType = MenuItemType.SEARCH;
			break;
		case 7:
			menuItemType = MenuItemType.MENU_SEP;
			break;
		case 10:// 点击投稿
			menuItemType = MenuItemType.MENU_POSTNEW;
			break;
		case 17:// 悬赏提问
			menuItemType = MenuItemType.MENU_ORDER;
			break;
		case 38:
			menuItemType = MenuItemType.MENU_ITEM;
			break;
		// Codes without their own case here, such as 26 or 37 that ViewItemListener does handle,
		// fall back to MENU_ITEM, as code 38 does above.
		default:
			menuItemType = MenuItemType.MENU_ITEM;
		}

		return menuItemType;
	}

}
