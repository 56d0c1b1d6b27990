package com.dormevio.zhiyue.android.utils.bitmap;

import android.graphics.Bitmap;

import java.io.File;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The disk cache of downloaded images: one file per url, named by the url's MD5, in
 * ImageCacheParams.diskCacheDir. It is kept under diskCacheSize by deleting the least recently
 * modified files. Bitmaps are not kept in memory, because their users recycle them.
 */
public class ImageCache {

	private static final int DEFAULT_DISK_CACHE_SIZE = 50 * 1024 * 1024;

	public static class ImageCacheParams {
		public File diskCacheDir;
		public long diskCacheSize = DEFAULT_DISK_CACHE_SIZE;

		public ImageCacheParams(File diskCacheDir) {
			this.diskCacheDir = diskCacheDir;
		}
	}

	public static void initDiskCache(ImageCacheParams params) {
		if (!params.diskCacheDir.exists()) {
			params.diskCacheDir.mkdirs();
		}
		trimDiskCache(params);
	}

	/**
	 * Deletes the oldest files until the cache fits in diskCacheSize.
	 */
	public static void trimDiskCache(ImageCacheParams params) {
		File[] files = params.diskCacheDir.listFiles();
		if (files == null) {
			return;
		}
		long total = 0;
		for (File f : files) {
			total += f.length();
		}
		if (total <= params.diskCacheSize) {
			return;
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		for (File f : files) {
			if (total <= params.diskCacheSize) {
				break;
			}
			long length = f.length();
			if (f.delete()) {
				total -= length;
			}
		}
	}

	public static void clearDiskCache(ImageCacheParams params) {
		File[] files = params.diskCacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	/**
	 * The MD5 of the key in hex, safe as a file name.
	 */
	public static String hashKeyForDisk(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return String.valueOf(key.hashCode());
		}
	}

	public static int getBitmapSize(Bitmap bitmap) {
		return bitmap.getByteCount();
	}
}
