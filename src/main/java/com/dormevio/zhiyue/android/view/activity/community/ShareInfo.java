/*
 * Holds what a share sends and picks the image to go with it. Subclasses pass everything through
 * the protected constructor, which also fixes the share type; imageUrl is the only field set
 * later, through setImageUrl. loadCurrentShareImageInfo turns the chosen candidate into a remote
 * URL and a cache file name with an ArticleContentTransform. ShareAction reads the getters to
 * start the share screen, and uses isShareApp to choose between the app share and the article
 * share.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import android.graphics.Bitmap;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.transform.ArticleContentTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * What a share sends: title, text, link, the candidate images and which of them is shown.
 */
public abstract class ShareInfo {

	/**
	 * Values kept in shareType; ShareAction passes them on to the share screen through
	 * getShareType.
	 */
	public static final int SHARE_TYPE_ARTICLE = 0;
	public static final int SHARE_TYPE_SERVICE = 1;
	// the types ShareToSNSAction reports a share of a user (shareUser) and of the app (shareApp) by
	public static final int SHARE_TYPE_USER = 99;
	public static final int SHARE_TYPE_APP = 98;

	/**
	 * An image of the share: its remote URL and where the image cache keeps it.
	 */
	public static class ShareImageInfo {
		/**
		 * The file name is derived from the remote URL by the transform, not from the image id.
		 */
		public final String imageRemoteUrl;
		public final String imageLocalFileName;

		public ShareImageInfo(String imageRemoteUrl, String imageLocalFileName) {
			this.imageRemoteUrl = imageRemoteUrl;
			this.imageLocalFileName = imageLocalFileName;
		}
	}

	/**
	 * Package-private, so classes in this package can read and set them directly; the constructor
	 * fills all of them except detail, imageUrl and sharePicUrl.
	 */
	String title;
	String articleId;
	String articleItemId;
	String shareText;
	String detail;
	int shareImageIndex;
	String shareUrl;
	List<ImageInfo> candiateImages;
	Bitmap shareBitmap;
	String appName;
	String imageUrl;
	String sharePicUrl;
	/**
	 * Final and fixed by each subclass through the constructor; UserShareInfo, for one, passes
	 * SHARE_TYPE_USER.
	 */
	final int shareType;

	protected ShareInfo(int shareType, String title, String articleId, String articleItemId, String shareText,
			int shareImageIndex, String shareUrl, List<ImageInfo> candiateImages, Bitmap shareBitmap, String appName) {
		this.shareType = shareType;
		this.title = title;
		this.articleId = articleId;
		this.articleItemId = articleItemId;
		this.shareText = shareText;
		this.shareImageIndex = shareImageIndex;
		this.shareUrl = shareUrl;
		this.candiateImages = candiateImages;
		this.shareBitmap = shareBitmap;
		this.appName = appName;
	}

	/**
	 * A one-element list whose ImageInfo carries only the id; its other fields stay as the
	 * ImageInfo constructor leaves them.
	 */
	public static List<ImageInfo> buildSingleImageList(String imageId) {
		List<ImageInfo> list = new ArrayList<ImageInfo>(1);
		ImageInfo info = new ImageInfo();
		info.setImageId(imageId);
		list.add(info);
		return list;
	}

	/**
	 * The app's QR code image as the only candidate.
	 */
	public static List<ImageInfo> buildQrImageList() {
		return buildSingleImageList(ZhiyueApplication.getApplication().getBaseAppParams().getQr());
	}

	/**
	 * The image at shareImageIndex, or null without candidates.
	 */
	public ShareImageInfo loadCurrentShareImageInfo(ArticleContentTransform transform) {
		if (candiateImages == null || candiateImages.isEmpty()) {
			return null;
		}
		// An index outside the list falls back to the first candidate. With three candidates,
		// index 5 or -1 both become 0, while index 2 is kept.
		int idx = shareImageIndex >= 0 && shareImageIndex < candiateImages.size() ? shareImageIndex : 0;
		ImageInfo info = candiateImages.get(idx);
		String url = transform.getImageUrl(info.getImageId(), info);
		return new ShareImageInfo(url, transform.getLocalImageFileName(url));
	}

	/**
	 * ShareAction reads true as an app share and opens the share screen with the QR code list
	 * instead of the article's images.
	 */
	public boolean isShareApp() {
		return false;
	}

	public int getShareType() {
		return shareType;
	}

	public String getTitle() {
		return title;
	}

	public String getArticleId() {
		return articleId;
	}

	public String getArticleItemId() {
		return articleItemId;
	}

	public String getShareText() {
		return shareText;
	}

	public String getDetail() {
		return detail;
	}

	public int getShareImageIndex() {
		return shareImageIndex;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public List<ImageInfo> getCandiateImages() {
		return candiateImages;
	}

	public Bitmap getShareBitmap() {
		return shareBitmap;
	}

	public String getAppName() {
		return appName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getSharePicUrl() {
		return sharePicUrl;
	}
}
