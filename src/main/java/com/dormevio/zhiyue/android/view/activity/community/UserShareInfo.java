package com.dormevio.zhiyue.android.view.activity.community;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;

import java.util.List;

/**
 * Share of a user's profile; the user id stands in the article id.
 */
public class UserShareInfo extends ShareInfo {

	public UserShareInfo(String title, String userId, String shareText, int shareImageIndex, String shareUrl,
			List<ImageInfo> candiateImages, String appName) {
		super(SHARE_TYPE_USER, title, userId, "", shareText, shareImageIndex, shareUrl, candiateImages, null, appName);
	}
}
