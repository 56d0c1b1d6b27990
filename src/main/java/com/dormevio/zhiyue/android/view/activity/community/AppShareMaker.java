package com.dormevio.zhiyue.android.view.activity.community;

import com.dormevio.zhiyue.android.AppContext;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;

/**
 * The app's own share image (its QR code): where it is on the server and in the image cache.
 */
public class AppShareMaker {

	public static class AppInfo {
		public final String imageRemote;
		public final String localImageFileName;

		AppInfo(String imageRemote, String localImageFileName) {
			this.imageRemote = imageRemote;
			this.localImageFileName = localImageFileName;
		}
	}

	public final AppInfo appInfo;

	public AppShareMaker(AppContext appContext) {
		String remote = ZhiyueUrl.genImageUrl0(appContext.getAppParams().getQr());
		appInfo = new AppInfo(remote, appContext.getArticleContentTransform().getLocalImageFileName(remote));
	}
}
