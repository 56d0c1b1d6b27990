/*
 * Starts one GenericAsyncTask per request: reloading the current user from the server, the daily
 * sign-in, and reporting shares of an article, a coupon, the app or a user. Each method builds an
 * anonymous task whose query stores the answer in the result, passes the given callback to
 * setCallback and then calls execute. The sign-in goes to the API singleton, while every other
 * request goes through the shared model.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.VoUserSign;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.User;

/**
 * The requests that earn the user score: signing in for the day and reporting shares; and
 * reloading the user with their score. A callback may be null.
 */
public class UserScore {

	/**
	 * Shared by every task started here except the sign-in, which calls the API directly.
	 */
	final ZhiyueModel zhiyueModel;

	public UserScore(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	/**
	 * The two nav flags go unchanged to the model's queryUser, which is always asked with REMOTE
	 * here, so the user is reloaded from the server even if the model already holds one.
	 */
	public void loadUser(final boolean isNav, final boolean isFixNav, GenericAsyncTask.Callback<User> callback) {
		new GenericAsyncTask<User>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.queryUser(ContentProviderTemplateMethod.ExcuteType.REMOTE, isNav, isFixNav);
			}
		}.setCallback(callback).execute();
	}

	public void userSign(GenericAsyncTask.Callback<VoUserSign> callback) {
		new GenericAsyncTask<VoUserSign>() {
			@Override
			protected void query(Result result) throws Exception {
				// Takes no arguments here; whatever identifies the user is left to the API call.
				result.result = ZhiyueApi.getInstance().userSign();
			}
		}.setCallback(callback).execute();
	}

	/**
	 * All six values reach the model's shareArticle in the order received; type is an int passed
	 * as is.
	 */
	public void shareArticle(final String articleId, final String itemId, final String target, final String desc,
			final String img, final int type, GenericAsyncTask.Callback<ActionMessage> callback) {
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.shareArticle(articleId, itemId, target, desc, img, type);
			}
		}.setCallback(callback).execute();
	}

	/**
	 * privateItem is an int passed as is; the article id that shareArticle takes is not part of a
	 * coupon share.
	 */
	public void shareCoupon(final String itemId, final String target, final String desc, final String img,
			final int privateItem, GenericAsyncTask.Callback<ActionMessage> callback) {
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.shareCoupon(itemId, target, desc, img, privateItem);
			}
		}.setCallback(callback).execute();
	}

	/**
	 * Only the message and the share target go to the model.
	 */
	public void shareApp(final String msg, final String target, GenericAsyncTask.Callback<ActionMessage> callback) {
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.shareApp(msg, target);
			}
		}.setCallback(callback).execute();
	}

	/**
	 * The model sends its arguments in this order as text, user id, image id and targets.
	 */
	public void shareUser(final String text, final String userId, final String imageId, final String targets,
			GenericAsyncTask.Callback<ActionMessage> callback) {
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.shareUser(text, userId, imageId, targets);
			}
		}.setCallback(callback).execute();
	}
}
