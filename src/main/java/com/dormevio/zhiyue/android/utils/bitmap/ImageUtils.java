package com.dormevio.zhiyue.android.utils.bitmap;

import android.graphics.Bitmap;
import android.view.ViewGroup;

/**
 * Size arithmetic for requesting and laying out server images.
 */
public class ImageUtils {

	/**
	 * The pixel size to request or draw. 0 means "not given" (0 x 0: the image as it is).
	 */
	public static class ImageDrawInfo {
		public int imageWidth;
		public int imageHeight;

		public ImageDrawInfo(int imageWidth, int imageHeight) {
			this.imageWidth = imageWidth;
			this.imageHeight = imageHeight;
		}
	}

	/**
	 * The size that covers a reqWidth x reqHeight box with the source's aspect ratio, never larger
	 * than the source itself. An unknown source size (0 or less) gives 0 x 0.
	 */
	public static ImageDrawInfo fixRectOptimizeDrawInfoForStart(int width, int height, int reqWidth, int reqHeight) {
		if (width <= 0 || height <= 0) {
			return new ImageDrawInfo(0, 0);
		}
		float scale = Math.min(1f, Math.max(reqWidth * 1f / width, reqHeight * 1f / height));
		return new ImageDrawInfo(Math.round(width * scale), Math.round(height * scale));
	}

	/**
	 * The size that fills reqWidth with the source's aspect ratio, never wider than the source. An
	 * unknown source size gives reqWidth x 0 (height left to the server).
	 */
	public static ImageDrawInfo fixWidthOptimizeDrawInfoForStart(int width, int height, int reqWidth) {
		if (width <= 0 || height <= 0) {
			return new ImageDrawInfo(reqWidth, 0);
		}
		int w = Math.min(width, reqWidth);
		return new ImageDrawInfo(w, Math.round(height * (w * 1f / width)));
	}

	/**
	 * Sizes the view so that the bitmap, scaled with its aspect ratio, covers reqWidth x reqHeight:
	 * full width with the bottom cut off when it is taller than the area (the head stays in view),
	 * else full height, centred with the sides cut off.
	 */
	public static void setLayoutParamsForCropHead(ViewGroup.MarginLayoutParams layoutParams, int reqWidth, int reqHeight,
			Bitmap bitmap) {
		int scaledHeight = Math.round(bitmap.getHeight() * (reqWidth * 1f / bitmap.getWidth()));
		if (scaledHeight >= reqHeight) {
			layoutParams.width = reqWidth;
			layoutParams.height = scaledHeight;
		} else {
			int scaledWidth = Math.round(bitmap.getWidth() * (reqHeight * 1f / bitmap.getHeight()));
			layoutParams.width = scaledWidth;
			layoutParams.height = reqHeight;
			layoutParams.leftMargin = (reqWidth - scaledWidth) / 2;
			layoutParams.rightMargin = layoutParams.leftMargin;
		}
	}
}
