/*
 * Wraps a ZhiyueImageFetcher so that loads started through this object can be cancelled as a
 * group. Most methods pass straight through to the wrapped fetcher. The loadImage overloads
 * without a caller callback, and the measured-size loadImage that calls one of them, pass the
 * inner Callback instead. That callback adds each query to queries in onCreateQuery and removes it
 * in handle. setExitTasksEarly and cancelAll act only on the queries still in that set. Loads
 * given a caller's own callback, including the cropped loads, are not tracked.
 */
package com.dormevio.zhiyue.android.utils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.R;

import java.util.Collection;
import java.util.HashSet;

public class ZhiyueScopedImageFetcher {

	// Tracks the queries started through this fetcher so they can be cancelled together
	private class Callback extends ImageWorker.ImageQuery.Callback {

		@Override
		public void handle(ImageWorker.ImageQuery query, Bitmap bitmap) {
			queries.remove(query);
		}

		@Override
		public void onCreateQuery(ImageWorker.ImageQuery query) {
			queries.add(query);
		}

	}

	final ZhiyueImageFetcher zhiyueImageFetcher;

	/**
	 * Holds only queries not yet handled. An entry leaves in handle, so a finished load is no
	 * longer reached by cancelAll.
	 */
	HashSet<ImageWorker.ImageQuery> queries = new HashSet<>();
	/**
	 * One shared instance serves every tracked load, which is why queries has to hold each query
	 * separately.
	 */
	Callback callback = new Callback();

	public ZhiyueScopedImageFetcher(ZhiyueImageFetcher zhiyueImageFetcher) {
		this.zhiyueImageFetcher = zhiyueImageFetcher;
	}

	public ImageCache.ImageCacheParams imageCacheParams() {
		return zhiyueImageFetcher.imageCacheParams();
	}

	/**
	 * Passes the flag to each tracked query, so false clears the cancel flag where true sets it.
	 * This method removes no entries from queries.
	 */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		for (ImageWorker.ImageQuery query : queries) {
			query.setCancel(exitTasksEarly);
		}
	}

	public void flushCache() {
		zhiyueImageFetcher.flushCache();
	}

	public boolean loadImageByUrl(String imageUrl, ImageView imageView,
			ImageWorker.ImageQuery.Callback callback) {
		return zhiyueImageFetcher.loadImageByUrl(imageUrl, imageView, callback);
	}

	public boolean loadImageByUrl(String imageUrl, int reqWidth, int reqHeight,
			ImageView imageView, ImageWorker.ImageQuery.Callback callback) {
		return zhiyueImageFetcher.loadImageByUrl(imageUrl, imageView, reqWidth,
				reqHeight, callback);
	}

	public boolean loadLocalImage(String localFileName, int reqWidth,
			int reqHeight, ImageView imageView, ImageWorker.ImageQuery.Callback callback) {
		// Same as the next overload with degree 0.
		return loadLocalImage(localFileName, reqWidth, reqHeight, 0, imageView,
				callback);
	}

	public boolean loadLocalImage(String localFileName, int reqWidth,
			int reqHeight, int degree, ImageView imageView,
			ImageWorker.ImageQuery.Callback callback) {
		return zhiyueImageFetcher.loadLocalImage(localFileName, reqWidth,
				reqHeight, degree, imageView, callback);
	}

	public void loadImageToLocal(String imageUrl) {
		zhiyueImageFetcher.load2Local(imageUrl);
	}

	public boolean hasLocalImage(String imageUrl) {
		return zhiyueImageFetcher.hasLocal(imageUrl);
	}

	public String getLocalFileName(String imageUrl) {
		return zhiyueImageFetcher.getLocalFileName(imageUrl);
	}

	public void loadImageToLocal(String imageUrl,
			ImageWorker.Download2LocalCallback callback) {
		zhiyueImageFetcher.load2Local(imageUrl, callback);
	}

	public void loadImageToLocalAsync(String imageUrl,
			ImageWorker.Download2LocalCallback callback) {
		zhiyueImageFetcher.load2LocalAsync(imageUrl, callback);
	}

	public void cancelLoad2Local(String imageUrl, boolean success) {
		zhiyueImageFetcher.cancelLoad2Local(imageUrl, success);
	}

	/**
	 * Cancels only the tracked loadImage queries. Downloads started by loadImageToLocal are
	 * stopped through cancelLoad2Local instead.
	 */
	public void cancelAll() {
		setExitTasksEarly(true);
	}

	public void cancelLoad2Local(Collection<String> batch, boolean success) {
		zhiyueImageFetcher.cancelLoad2Local(batch, success);
	}

	public boolean loadImage(String url, int reqWidth, int reqHeight,
			ImageView imageView) {
		return zhiyueImageFetcher.loadImage(url, reqWidth, reqHeight, imageView, callback);
	}

	public boolean loadImage(String url, int reqWidth, int reqHeight,
			ImageView imageView, Bitmap loadingBitmap) {
		return zhiyueImageFetcher.loadImage(url, reqWidth, reqHeight, imageView,
				loadingBitmap, callback);
	}

	public boolean loadImage(String url, int reqWidth, int reqHeight,
			ImageView imageView, ImageWorker.ImageQuery.Callback callback) {
		return zhiyueImageFetcher.loadImage(url, reqWidth, reqHeight, imageView,
				callback);
	}

	public void loadCroppedAppIcon(Context context, ImageView imageView) {
		// Only a BitmapDrawable is handled. For any other drawable type, or a null bitmap, the
		// ImageView is left as it was.
		Drawable drawable = context.getResources().getDrawable(R.drawable.ic_launcher);
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap != null) {
				Bitmap framed = ImageResizer.getCroppedBitmap(bitmap);
				// If getCroppedBitmap returns null, the launcher bitmap is shown uncropped.
				if (framed != null) {
					imageView.setImageBitmap(framed);
				} else {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	}

	/**
	 * Any other pair, including one with a single zero side such as 0 x 50, is passed on
	 * unchanged.
	 */
	public boolean loadCroppedAvatar(String url, int reqWidth, int reqHeight,
			ImageView imageView) {
		// No size (0 x 0, as the comment rows ask) gives the avatar at 100 x 100.
		return reqWidth == 0 && reqHeight == 0 ? loadCroppedImage(url, 100, 100, imageView)
				: loadCroppedImage(url, reqWidth, reqHeight, imageView);
	}
	
	/**
	 * The anonymous callback takes the place of the inner one, so this load is not added to
	 * queries and cancelAll does not reach it. When cropping succeeds, the cropped copy is shown
	 * and the source bitmap is recycled. When it returns null, the original is shown and kept.
	 */
	public boolean loadCroppedImage(String url, int reqWidth, int reqHeight,
			final ImageView imageView) {
		return loadImage(url, reqWidth, reqHeight, imageView,
				new ImageWorker.ImageQuery.Callback() {

					@Override
					public void handle(ImageWorker.ImageQuery query, Bitmap bitmap) {
						if (bitmap != null) {
							Bitmap framed = ImageResizer
									.getCroppedBitmap(bitmap);
							if (framed != null) {
								imageView.setImageBitmap(framed);
								bitmap.recycle();
							} else {
								imageView.setImageBitmap(bitmap);
							}
						}
					}

				});
	}

	/**
	 * Uses the view's measured size, which is 0 x 0 until the view has been measured, then goes
	 * through the tracked loadImage overload.
	 */
	public boolean loadImage(String url, ImageView imageView) {
		return loadImage(url, imageView.getMeasuredWidth(),
				imageView.getMeasuredHeight(), imageView);
	}

}
