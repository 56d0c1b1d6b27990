package com.dormevio.zhiyue.android.view.activity.factory;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.activity.SplashActivity;

/**
 * Enters the app of a region of a square (portal) app: the region's app becomes the active one,
 * with the default app as its parent, and starts from its splash.
 */
public class SquareSplashActivityFactory {

	public static void start(Activity activity, String appId) {
		ZhiyueApplication application = ZhiyueApplication.getApplication();
		application.reset2App(appId, application.getDefaultAppId());
		activity.startActivity(new Intent(activity, SplashActivity.class));
	}
}
