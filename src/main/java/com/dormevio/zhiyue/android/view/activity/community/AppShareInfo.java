package com.dormevio.zhiyue.android.view.activity.community;

import com.dormevio.zhiyue.android.utils.StringUtils;

/**
 * Share of the app itself: its description, image (an image id) and download link. The app's QR
 * code is the candidate image.
 */
public class AppShareInfo extends ShareInfo {

	public AppShareInfo(String title, String shareText, String imageId, String shareUrl, String detail,
			String sharePicUrl, String appName) {
		super(SHARE_TYPE_APP, title, "", "", shareText, 0, shareUrl, buildQrImageList(), null, appName);
		this.detail = detail;
		this.sharePicUrl = StringUtils.isNotBlank(sharePicUrl) ? sharePicUrl : null;
		this.imageUrl = imageId;
	}

	@Override
	public boolean isShareApp() {
		return true;
	}
}
