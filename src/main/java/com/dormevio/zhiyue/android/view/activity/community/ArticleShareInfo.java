package com.dormevio.zhiyue.android.view.activity.community;

import android.graphics.Bitmap;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;

import java.util.List;

/**
 * Share of an article; extScoreUrl is the page that rewards the share with score, if any.
 */
public class ArticleShareInfo extends ShareInfo {

	final String extScoreUrl;

	public ArticleShareInfo(String extScoreUrl, String title, String articleId, String itemId, String shareText,
			int shareImageIndex, String shareUrl, List<ImageInfo> candiateImages, Bitmap shareBitmap, String appName) {
		super(SHARE_TYPE_ARTICLE, title, articleId, itemId, shareText, shareImageIndex, shareUrl, candiateImages,
				shareBitmap, appName);
		this.extScoreUrl = extScoreUrl;
	}

	public String getExtScoreUrl() {
		return extScoreUrl;
	}
}
