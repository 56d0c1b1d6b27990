package com.dormevio.zhiyue.android.view.activity.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.Notice;

/**
 * The logic of a screen, apart from the Activity that hosts it: a whole activity (root null), or
 * one page of a host such as the fixed-navigation screen (root is the page's view). The host
 * forwards its life cycle to it.
 */
public abstract class ActivityController {

	protected final Activity activity;
	/** The page view; null when the controller owns the whole activity. */
	protected final View root;
	protected ZhiyueApplication application;

	public ActivityController(Activity activity, View root) {
		this.activity = activity;
		this.root = root;
		this.application = (ZhiyueApplication) activity.getApplication();
	}

	/**
	 * inputArgs is what the host hands this page. Returns false when the page cannot be shown.
	 */
	public boolean onCreate(Bundle savedInstanceState, Object inputArgs) {
		return true;
	}

	public abstract boolean isCreated();

	public void onResume(Object inputArgs, boolean flag) {
	}

	public void onPause() {
	}

	/**
	 * The page is selected again while it shows.
	 */
	public void onReEntry() {
	}

	/**
	 * A key the host did not use; true when the page took it.
	 */
	public boolean onKeyDownChild(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Whether the page may be shown to the current user.
	 */
	public boolean checkin() {
		return true;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void finish() {
	}

	public void onDestroy() {
	}

	/**
	 * Only a controller that owns its activity puts a sliding menu on it.
	 */
	protected boolean isNeedSlideMenu() {
		return root == null;
	}

	protected boolean userAnonymous() {
		return application.getZhiyueModel().isUserAnonymous();
	}

	public Activity getActivity() {
		return activity;
	}

	public View findViewById(int id) {
		return root != null ? root.findViewById(id) : activity.findViewById(id);
	}

	protected Intent getIntent() {
		return activity.getIntent();
	}

	protected Application getApplication() {
		return activity.getApplication();
	}

	protected Context getApplicationContext() {
		return activity.getApplicationContext();
	}

	protected Resources getResources() {
		return activity.getResources();
	}

	protected String getString(int resId) {
		return activity.getString(resId);
	}

	protected void notice(String text) {
		Notice.notice(activity, text);
	}

	protected void notice(int resId) {
		Notice.notice(activity, resId);
	}
}
