package com.dormevio.zhiyue.android.view.navigation.model.pojo;

/**
 * The size of a menu item, in pixels.
 */
public class ItemSize {
	private int width;
	private int height;

	public ItemSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
