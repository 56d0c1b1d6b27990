package com.dormevio.zhiyue.android.view.navigation.model.pojo;

/**
 * The size of a menu item's image, in pixels.
 */
public class ImageSize {
	private int width;
	private int height;

	public ImageSize(int width, int height) {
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
