/*
 * Runs the shop's requests, each as a one-shot GenericAsyncTask whose query() calls the API on a
 * worker thread and whose optional GenericAsyncTask.Callback hears the outcome on the main thread.
 * Both first-page loads ask for page 1 with PAGE_SIZE entries.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.TokenMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ReviewMetas;
import com.dormevio.zhiyue.android.utils.StringUtils;

/**
 * Requests of the local-services shop: providers, their products and reviews. The "first"
 * loads fetch page 1; the shop keeps no local copy, so they always ask the server.
 */
public class ServiceProviderAsync {

	/**
	 * The number of entries each first-page load asks for.
	 */
	static final int PAGE_SIZE = 20;

	final ZhiyueApplication application;

	public ServiceProviderAsync(ZhiyueApplication application) {
		this.application = application;
	}

	/**
	 * The token is applied inside query(), so it takes effect even without a callback.
	 */
	public void getTokenInShop(GenericAsyncTask.Callback<TokenMeta> callback) {
		new GenericAsyncTask<TokenMeta>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = ZhiyueApi.getInstance().getTokenInShop();
				// The token's app key and salt replace the API's current ones before handle()
				// runs, so requests sent after the callback already use them; a null token leaves
				// them as they were.
				if (result.result != null) {
					ZhiyueApi.getInstance().setNewAppKey(result.result.getAppKey());
					ZhiyueApi.getInstance().setNewSalt(result.result.getSalt());
				}
			}
		}.setCallback(callback).execute();
	}

	/**
	 * Unlike getProvider, this method takes the app id from the caller.
	 */
	public void getProduct(final String productId, final String appId, GenericAsyncTask.Callback<ProductRespMeta> callback) {
		new GenericAsyncTask<ProductRespMeta>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = ZhiyueApi.getInstance().getProduct(productId, appId);
			}
		}.setCallback(callback).execute();
	}

	public void getProvider(final String providerId, GenericAsyncTask.Callback<ProviderRespMeta> callback) {
		new GenericAsyncTask<ProviderRespMeta>() {
			@Override
			protected void query(Result result) throws Exception {
				// The app id is read from the application when the task runs on the worker thread.
				result.result = ZhiyueApi.getInstance().getProvider(providerId, application.getAppId());
			}
		}.setCallback(callback).execute();
	}

	public void loadFirstProductReviews(boolean forceRemote, final String productId, final String sortOrder,
			final int desc, final String filter, GenericAsyncTask.Callback<ReviewMetas> callback) {
		new GenericAsyncTask<ReviewMetas>() {
			@Override
			protected void query(Result result) throws Exception {
				// Always asks for page 1 with PAGE_SIZE (20) reviews; sortOrder, desc and filter
				// go to the API unchanged.
				result.result = ZhiyueApi.getInstance().listProductReviews(productId, 1, PAGE_SIZE, sortOrder, desc,
						filter);
			}
		}.setCallback(callback).execute();
	}

	public void loadFirstProviderProducts(boolean forceRemote, final String providerId, final String sortOrder,
			final int desc, GenericAsyncTask.Callback<ProductMetas> callback) {
		new GenericAsyncTask<ProductMetas>() {
			@Override
			protected void query(Result result) throws Exception {
				// Uses the same paging as the reviews and adds the application's app id.
				result.result = ZhiyueApi.getInstance().listProviderProducts(providerId, application.getAppId(), 1,
						PAGE_SIZE, sortOrder, desc);
			}
		}.setCallback(callback).execute();
	}

	public void listRecommendedProducts(final String latitude, final String longitude, final String productId,
			GenericAsyncTask.Callback<ProductMetas> callback) {
		new GenericAsyncTask<ProductMetas>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = ZhiyueApi.getInstance().listRecommendedProducts(longitude, latitude, productId);
			}
		}.setCallback(callback).execute();
	}

	/**
	 * Tells the server the provider was called.
	 */
	public void addProviderCalls(final String providerId, GenericAsyncTask.Callback<String> callback) {
		new GenericAsyncTask<String>() {
			@Override
			protected void query(Result result) throws Exception {
				// The second argument is always an empty string.
				result.result = ZhiyueApi.getInstance().addProviderCalls(providerId, "");
			}
		}.setCallback(callback).execute();
	}
}
