package com.dormevio.zhiyue.android.view.activity.community;

import android.graphics.Bitmap;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;

import java.util.List;

/**
 * Share of a local service product; the product id stands in the article id.
 */
public class ServiceShareInfo extends ShareInfo {

	public ServiceShareInfo(String detail, String title, String productId, String itemId, String shareText,
			int shareImageIndex, String shareUrl, List<ImageInfo> candiateImages, Bitmap shareBitmap, String appName) {
		super(SHARE_TYPE_SERVICE, title, productId, itemId, shareText, shareImageIndex, shareUrl, candiateImages,
				shareBitmap, appName);
		this.detail = detail;
	}
}
