/*
 * Tracks one batch of image downloads to local files. load first cancels whatever is still pending
 * from the previous batch, then starts an async local download for each URL, with a single
 * InnerCallback shared by all of them. As each download reports back, InnerCallback drops that URL
 * from its pending map and forwards the result to the caller's Callback. cancelAll cancels only
 * the URLs still in that map, so finished downloads are not touched.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ArticleImageLoader {
	private final ZhiyueScopedImageFetcher imageFetcher;

	public ArticleImageLoader(ZhiyueScopedImageFetcher imageFetcher) {
		super();
		this.imageFetcher = imageFetcher;
	}

	public interface Callback {
		public void finished(boolean isSuc, String url, File imgFile);
	}

	private class InnerCallback implements
			ImageWorker.Download2LocalCallback, Serializable {
		private ConcurrentHashMap<String, String> queries;
		final Callback callback;

		/**
		 * Keys and values are both the URL. A duplicated URL is stored once, and its first report
		 * removes it.
		 */
		private InnerCallback(List<String> queries, Callback callback) {
			this.callback = callback;
			this.queries = new ConcurrentHashMap<String, String>(queries.size());

			for (String query : queries)
				this.queries.put(query, query);
		}

		public final Set<String> getRestQueries() {
			// A live view of the map, so it shrinks as handle removes finished URLs.
			return queries.keySet();
		}

		@Override
		public void handle(boolean isSuccess, String url, File imgFile) {
			queries.remove(url);

			if (callback != null)
				callback.finished(isSuccess, url, imgFile);
		}
	}

	/**
	 * Holds only the latest batch; each load replaces it.
	 */
	InnerCallback innerCallback;

	public void cancelAll() {
		if (innerCallback != null) {
			Set<String> restQueries = innerCallback.getRestQueries();

			if (restQueries != null)
				imageFetcher.cancelLoad2Local(restQueries, false);
		}
	}

	public void load(List<String> articleImgUrls, Callback callback) {
		// A null or empty list returns at once and does not cancel the previous batch.
		if (articleImgUrls == null || articleImgUrls.size() <= 0)
			return;

		cancelAll();

		innerCallback = new InnerCallback(articleImgUrls, callback);

		for (String imgUrl : articleImgUrls)
			imageFetcher.loadImageToLocalAsync(imgUrl, innerCallback);
	}
}
