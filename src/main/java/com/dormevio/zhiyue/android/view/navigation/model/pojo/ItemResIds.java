package com.dormevio.zhiyue.android.view.navigation.model.pojo;

/**
 * The layout of a menu item for a user-defined and for a built-in column.
 */
public class ItemResIds {
	private int userShowTypeResId;
	private int systemShowTypeResId;

	public ItemResIds(int userShowTypeResId, int systemShowTypeResId) {
		this.userShowTypeResId = userShowTypeResId;
		this.systemShowTypeResId = systemShowTypeResId;
	}

	public int getUserShowTypeResId() {
		return userShowTypeResId;
	}

	public int getSystemShowTypeResId() {
		return systemShowTypeResId;
	}
}
