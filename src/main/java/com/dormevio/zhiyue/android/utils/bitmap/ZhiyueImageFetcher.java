package com.dormevio.zhiyue.android.utils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;

import java.io.File;

/**
 * The app's image fetcher: loads server images by image id (the URL asks the server for the
 * requested size), by full URL, or from local files, through the disk cache in diskCacheDir.
 */
public class ZhiyueImageFetcher extends ImageFetcher {

	public ZhiyueImageFetcher(Context context, File diskCacheDir) {
		super(context, new ImageCache.ImageCacheParams(diskCacheDir));
	}

	public boolean loadImageByUrl(String imageUrl, ImageView imageView, ImageQuery.Callback callback) {
		return loadImageByUrl(imageUrl, imageView, 0, 0, callback);
	}

	/**
	 * A size of 0 decodes the downloaded image at full size.
	 */
	public boolean loadImageByUrl(String imageUrl, ImageView imageView, int reqWidth, int reqHeight,
			ImageQuery.Callback callback) {
		return loadImage(new ImageQuery(imageUrl, reqHeight, reqWidth, 0, callback), imageView);
	}

	public boolean loadLocalImage(String localFileName, int reqWidth, int reqHeight, int degree,
			ImageView imageView, ImageQuery.Callback callback) {
		ImageQuery query = new ImageQuery(localFileName, reqHeight, reqWidth, degree, callback);
		query.setLocal(true);
		return loadImage(query, imageView);
	}

	public boolean loadImage(String imageId, int reqWidth, int reqHeight, ImageView imageView,
			ImageQuery.Callback callback) {
		return loadImage(imageId, reqWidth, reqHeight, imageView, null, callback);
	}

	public boolean loadImage(String imageId, int reqWidth, int reqHeight, ImageView imageView,
			Bitmap loadingBitmap, ImageQuery.Callback callback) {
		String url = reqWidth == 0 && reqHeight == 0 ? ZhiyueUrl.genImageUrl0(imageId)
				: ZhiyueUrl.genImageUrl0(imageId, reqWidth, reqHeight);
		ImageQuery query = new ImageQuery(url, reqHeight, reqWidth, 0, callback);
		query.setLoadingBitmap(loadingBitmap);
		return loadImage(query, imageView);
	}
}
