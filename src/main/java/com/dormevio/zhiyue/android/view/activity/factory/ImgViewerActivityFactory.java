/*
 * Turns several sources of pictures into one list of URL strings and opens the viewer with it.
 * Each start overload builds its list and calls the main one. The main one copies the list into
 * the intent along with the position, the share fields and the share flag. The get methods read
 * the same keys back, with position 0 and sharing off as defaults.
 */
package com.dormevio.zhiyue.android.view.activity.factory;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.view.activity.ImgViewerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds and reads the intent extras for ImgViewerActivity, the full-screen pager of pictures.
 * The pictures go as URLs; articleId, title and desc describe what a share of them refers to.
 */
public class ImgViewerActivityFactory {

	private static final String KEY_IMAGE_URLS = "image_urls";
	private static final String KEY_POSITION = "position";
	private static final String KEY_ARTICLE_ID = "article_id";
	private static final String KEY_TITLE = "title";
	private static final String KEY_DESC = "desc";
	private static final String KEY_SHOW_SHARE = "show_share";

	public static ArrayList<String> getImageUrls(Intent intent) {
		return intent.getStringArrayListExtra(KEY_IMAGE_URLS);
	}

	public static int getPosition(Intent intent) {
		return intent.getIntExtra(KEY_POSITION, 0);
	}

	public static String getArticleId(Intent intent) {
		return intent.getStringExtra(KEY_ARTICLE_ID);
	}

	public static String getTitle(Intent intent) {
		return intent.getStringExtra(KEY_TITLE);
	}

	public static String getDesc(Intent intent) {
		return intent.getStringExtra(KEY_DESC);
	}

	public static boolean getShowShare(Intent intent) {
		return intent.getBooleanExtra(KEY_SHOW_SHARE, false);
	}

	public static void start(Context context, List<String> imageUrls, int position, String articleId, String title,
			String desc, boolean showShare) {
		Intent intent = new Intent(context, ImgViewerActivity.class);
		// Copied into an ArrayList because putStringArrayListExtra accepts only that type,
		// whatever kind of List the caller passed.
		intent.putStringArrayListExtra(KEY_IMAGE_URLS, new ArrayList<String>(imageUrls));
		intent.putExtra(KEY_POSITION, position);
		intent.putExtra(KEY_ARTICLE_ID, articleId);
		intent.putExtra(KEY_TITLE, title);
		intent.putExtra(KEY_DESC, desc);
		intent.putExtra(KEY_SHOW_SHARE, showShare);
		context.startActivity(intent);
	}

	/**
	 * A single picture.
	 */
	public static void start(Context context, String imageUrl, String articleId, String title, String desc,
			boolean showShare) {
		List<String> imageUrls = new ArrayList<String>();
		imageUrls.add(imageUrl);
		// Position 0, because the single picture is the only page.
		start(context, imageUrls, 0, articleId, title, desc, showShare);
	}

	/**
	 * The pictures of an article.
	 */
	public static void start(Context context, Article article, int position, boolean showShare) {
		// The URLs come from the article's image infos through the app's content transform, and
		// the article's share text serves as the description.
		List<String> imageUrls = ZhiyueApplication.getApplication().getArticleContentTransform()
				.genRemoteImageUrls(article.getContent().getImageInfos());
		start(context, imageUrls, position, article.getId(), article.getTitle(), article.getShareText(), showShare);
	}

	/**
	 * Server pictures by id, loaded width pixels wide.
	 */
	public static void start(Context context, List<String> imageIds, int position, int width) {
		List<String> imageUrls = new ArrayList<String>();
		for (String imageId : imageIds) {
			imageUrls.add(ZhiyueUrl.genImageUrl0(imageId, width, 0));
		}
		// No article id, title or description, and sharing is off, because bare image ids carry
		// nothing to share.
		start(context, imageUrls, position, null, null, null, false);
	}

	/**
	 * Draft pictures: local files, or server pictures loaded width pixels wide (0: as stored).
	 */
	public static void start(Context context, List<ImageDraftImpl> images, int position, String articleId,
			String title, String desc, boolean showShare, int width) {
		List<String> imageUrls = new ArrayList<String>();
		for (ImageDraftImpl image : images) {
			// Local drafts become file URIs. Server drafts go through genImageUrl0, and the width
			// is passed only when it is positive, so a width of -1 takes the same branch as 0.
			imageUrls.add(image.isLocal() ? Uri.fromFile(new File(image.getPath())).toString()
					: width > 0 ? ZhiyueUrl.genImageUrl0(image.getPath(), width, 0)
							: ZhiyueUrl.genImageUrl0(image.getPath()));
		}
		start(context, imageUrls, position, articleId, title, desc, showShare);
	}
}
