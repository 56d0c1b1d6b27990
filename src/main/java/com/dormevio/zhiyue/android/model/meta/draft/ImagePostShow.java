package com.dormevio.zhiyue.android.model.meta.draft;

import android.widget.ImageView;

/**
 * A tile of the picture grid of a post screen: the view that shows one chosen picture.
 */
public class ImagePostShow {

	private final ImageView imageView;

	public ImagePostShow(ImageView imageView) {
		this.imageView = imageView;
	}

	public ImageView getImageView() {
		return imageView;
	}
}
