package com.dormevio.zhiyue.android.utils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

import com.dormevio.zhiyue.android.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An ImageResizer that downloads remote images over HTTP into the disk cache first and decodes
 * them from there. Queries marked local are decoded from their file directly.
 */
public abstract class ImageFetcher extends ImageResizer {
	private static final String TAG = "ImageFetcher";

	private static final int TIMEOUT = 15000;

	protected ImageFetcher(Context context, ImageCache.ImageCacheParams cacheParams) {
		super(context);
		addImageCache(cacheParams);
	}

	@Override
	protected Bitmap processBitmap(ImageQuery query) {
		if (query.isLocal()) {
			return super.processBitmap(query);
		}
		String url = query.getUrl();
		if (!hasLocal(url) && !download2Local(url)) {
			return null;
		}
		File file = new File(getLocalFileName(url));
		// Touched on every read, so trimming drops the least recently used images.
		file.setLastModified(System.currentTimeMillis());
		return decodeRotated(file.getAbsolutePath(), query.getReqWidth(), query.getReqHeight(), query.getRotate());
	}

	/**
	 * Downloads to a temporary file that is renamed into place only when complete, so a cache
	 * file is never half written. False on any HTTP or IO failure.
	 */
	@Override
	protected boolean download2Local(String url) {
		File target = new File(getLocalFileName(url));
		File tmp = new File(target.getPath() + ".tmp" + Thread.currentThread().getId());
		HttpURLConnection connection = null;
		try {
			target.getParentFile().mkdirs();
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.d(TAG, "download " + url + " failed: " + connection.getResponseCode());
				return false;
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			return tmp.length() > 0 && tmp.renameTo(target);
		} catch (Exception e) {
			Log.d(TAG, "download " + url + " failed: " + e);
			return false;
		} finally {
			tmp.delete();
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected void initDiskCacheInternal() {
		ImageCache.initDiskCache(imageCacheParams());
	}

	@Override
	protected void clearCacheInternal() {
		ImageCache.clearDiskCache(imageCacheParams());
	}

	@Override
	protected void flushCacheInternal() {
		ImageCache.trimDiskCache(imageCacheParams());
	}
}
