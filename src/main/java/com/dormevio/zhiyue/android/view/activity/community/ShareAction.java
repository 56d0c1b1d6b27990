package com.dormevio.zhiyue.android.view.activity.community;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.model.meta.user.Vender;
import com.dormevio.zhiyue.android.view.activity.ShareActivity;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;

/**
 * Binding a weibo account for a share, and going on with the share once it is bound.
 */
public class ShareAction {

	/**
	 * Opens the vendor's login page; the result comes back under the vendor's request code.
	 */
	public static void gotoBindSns(Activity activity, String venderId, int bindSina, int bindQQWeibo, int bindRenren) {
		int requestCode;
		if (Vender.TENGXUN_WEIBO_TAG.equals(venderId)) {
			requestCode = bindQQWeibo;
		} else if (Vender.RENREN_TAG.equals(venderId)) {
			requestCode = bindRenren;
		} else {
			requestCode = bindSina;
		}
		ZhiyueApplication app = (ZhiyueApplication) activity.getApplication();
		String url = ZhiyueUrl.getSnsLoginUrl(venderId, app.getAppId(), app.getDeviceId_2());
		InternalBrowserFactory.startForResult(activity, "", url, requestCode, Vender.needCookie(venderId));
	}

	/**
	 * After a successful binding, opens the share screen for the vendor bound.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity,
			ShareInfo shareInfo, int bindSina, int bindQQWeibo, int bindRenren) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		String venderId;
		if (requestCode == bindSina) {
			venderId = Vender.SINA_WEIBO_TAG;
		} else if (requestCode == bindQQWeibo) {
			venderId = Vender.TENGXUN_WEIBO_TAG;
		} else if (requestCode == bindRenren) {
			venderId = Vender.RENREN_TAG;
		} else {
			return;
		}
		if (shareInfo.isShareApp()) {
			ShareActivity.startForAppShareResult(activity, venderId, shareInfo.getShareText(),
					shareInfo.getImageUrl(), ShareInfo.buildQrImageList());
		} else {
			ShareActivity.start(activity, venderId, shareInfo.getArticleId(), shareInfo.getArticleItemId(),
					shareInfo.getShareType(), shareInfo.getShareText(), shareInfo.getShareImageIndex(),
					shareInfo.getCandiateImages(), shareInfo.getImageUrl());
		}
	}
}
