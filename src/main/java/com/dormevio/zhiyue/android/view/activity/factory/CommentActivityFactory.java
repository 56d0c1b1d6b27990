/*
 * Keeps the extra keys for the comment screen in one place. startForResult writes the article ids
 * and the comment count, and the get methods read them back under the same keys.
 */
package com.dormevio.zhiyue.android.view.activity.factory;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.view.activity.CommentActivity;

/**
 * Builds and reads the intent extras for CommentActivity, an article's comment screen.
 */
public class CommentActivityFactory {

	private static final String KEY_ARTICLE_ID = "article_id";
	private static final String KEY_ARTICLE_ITEM_ID = "article_item_id";
	private static final String KEY_COMMENT_COUNT = "comment_count";

	public static String getInputArticleId(Intent intent) {
		return intent.getStringExtra(KEY_ARTICLE_ID);
	}

	public static String getInputArticleItemId(Intent intent) {
		return intent.getStringExtra(KEY_ARTICLE_ITEM_ID);
	}

	public static int getCommentCount(Intent intent) {
		// An intent without the count reads as 0.
		return intent.getIntExtra(KEY_COMMENT_COUNT, 0);
	}

	/**
	 * The screen returns RESULT_OK when comments were added or deleted.
	 */
	public static void startForResult(Activity activity, String articleId, String articleItemId, int commentCount,
			int requestCode) {
		Intent intent = new Intent(activity, CommentActivity.class);
		intent.putExtra(KEY_ARTICLE_ID, articleId);
		intent.putExtra(KEY_ARTICLE_ITEM_ID, articleItemId);
		intent.putExtra(KEY_COMMENT_COUNT, commentCount);
		// Started for a result, so the caller learns through onActivityResult, under its own
		// requestCode, whether the comments changed.
		activity.startActivityForResult(intent, requestCode);
	}
}
