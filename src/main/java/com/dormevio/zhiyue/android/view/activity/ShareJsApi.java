/*
 * Handles the "share" call from a web page by opening the share-to-SNS dialog for that page. The
 * title, description and URL parameters, plus an optional image URL, fill an ArticleShareInfo that
 * also carries the app's Chinese name. The dialog then shares that info to the targets in the
 * article share list.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.transform.ArticleContentTransform;
import com.dormevio.zhiyue.android.utils.Share.ShareTargetList;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.community.ArticleShareInfo;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;

/**
 * 分享网页 js api：打开分享面板
 * 
 * @uri share/title/desc/url[/imageurl]
 */
public class ShareJsApi extends JsApi {
	static int PARA_COUNT = 3;
	Activity activity;
	LayoutInflater layoutInflater;
	/**
	 * Request code handed to the share dialog for its account-binding step.
	 */
	int request_code_sina_bind;

	public ShareJsApi(Activity activity, ZhiyueScopedImageFetcher imageFetcher, ZhiyueModel zhiyueModel,
			ArticleContentTransform articleContentTransform, LayoutInflater layoutInflater, int request_code_sina_bind,
			int request_code_qq_weibo_bind, int request_code_renren_bind) {
		super("share", PARA_COUNT);
		this.activity = activity;
		this.layoutInflater = layoutInflater;
		this.request_code_sina_bind = request_code_sina_bind;
	}

	@Override
	public void doJsApi() {
		ZhiyueApplication application = ZhiyueApplication.getApplication();
		// Following the uri, parameters 0, 1 and 2 are the title, description and URL; the empty
		// strings leave the share info's other fields empty.
		ShareInfo shareInfo = new ArticleShareInfo("", getApiParam(0), "", "", getApiParam(1), 0, getApiParam(2), null,
				null, application.getBaseAppParams().appChName());
		// The image URL is a fourth, optional parameter, set only when it is present and not
		// blank.
		if (StringUtils.isNotBlank(getApiParam(3))) {
			shareInfo.setImageUrl(getApiParam(3));
		}
		// The description is passed a second time as the last argument, alongside the share info.
		CuttDialog.createShareToSNSDialog(application, activity, layoutInflater, "", 204, 20, 26, 20, 26, 0,
				new ShareTargetList(activity).getArticleSahreList(), 5, 0, 0, 45, 3, 20, 3, shareInfo, 0, null, null,
				request_code_sina_bind, false, "", getApiParam(1));
	}

	/**
	 * After an account was bound for sharing, the share panel opens again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			doJsApi();
		}
	}
}
