/*
 * Copies the splash image with its width, height and time, the navigation title image, the
 * headlines and the ad from a server resource object into a new AppResource, field by field and
 * unchanged.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.model.meta.AppResource;
import com.dormevio.zhiyue.android.api.model.meta.AppResourceBvo;
import com.dormevio.zhiyue.android.model.transform.ArticleAbstractTransform;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;

/**
 * Makes the app's resources (splash, title image, headlines, ad) from what the server sends.
 */
public class AppResBuilder {

	public AppResBuilder(ArticleAbstractTransform transform, HtmlParserImpl htmlParser, int maxWidthPixels) {
	}

	/**
	 * bvo must not be null, since its getters are called at once; each call returns a new
	 * AppResource.
	 */
	public AppResource build(AppResourceBvo bvo) {
		AppResource resource = new AppResource();
		resource.setSplash(bvo.getSplash());
		resource.setSplashWidth(bvo.getSplashWidth());
		resource.setSplashHeight(bvo.getSplashHeight());
		resource.setSplashTime(bvo.getSplashTime());
		resource.setNaviTitleImg(bvo.getNaviTitleImg());
		resource.setHeadLines(bvo.getHeadLines());
		resource.setAd(bvo.getAd());
		return resource;
	}
}
