/*
 * Runs the product favourite requests and the token-change reload, each as a one-shot
 * GenericAsyncTask. query() calls the API or the user manager on a worker thread, and the optional
 * GenericAsyncTask.Callback hears onBegin() and handle() on the main thread; it gets the exception
 * in place of a result when the call throws.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CanFavorMeta;

/**
 * Requests of the user's shop account: favourite products, and taking up a new login token.
 */
public class ServiceAccountAsync {

	final ZhiyueApplication application;

	public ServiceAccountAsync(ZhiyueApplication application) {
		this.application = application;
	}

	public void productsCanFavor(final String productId, GenericAsyncTask.Callback<CanFavorMeta> callback) {
		new GenericAsyncTask<CanFavorMeta>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = ZhiyueApi.getInstance().productsCanFavor(productId);
			}
		}.setCallback(callback).execute();
	}

	public void productsDoFavor(final String productId, GenericAsyncTask.Callback<ActionMessage> callback) {
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = ZhiyueApi.getInstance().productsDoFavor(productId);
			}
		}.setCallback(callback).execute();
	}

	public void productsUndoFavor(final String productId, GenericAsyncTask.Callback<ActionMessage> callback) {
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = ZhiyueApi.getInstance().productsUndoFavor(productId);
			}
		}.setCallback(callback).execute();
	}

	/**
	 * After a new token was set: the user manager reloads the user it belongs to. True when done.
	 */
	public void handleTokenChanged(GenericAsyncTask.Callback<Boolean> callback) {
		// The model is fetched from the application when the task runs on the worker thread, not
		// when the task is built.
		new GenericAsyncTask<Boolean>() {
			@Override
			protected void query(Result result) throws Exception {
				application.getZhiyueModel().getUserManager().handleTokenChanged();
				// This line is reached only when handleTokenChanged() returned normally; if it
				// throws, the result stays null and the exception is passed on instead, so the
				// callback never sees false.
				result.result = true;
			}
		}.setCallback(callback).execute();
	}
}
