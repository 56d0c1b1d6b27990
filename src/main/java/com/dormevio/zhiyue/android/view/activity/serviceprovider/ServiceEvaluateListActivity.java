/*
 * Wraps a LoadMoreListView in a GenericLoadMoreListController whose two load callbacks both go
 * through load. load fetches one page of SIZE reviews for the product and provider in the intent.
 * loadNew always asks for page 1, and loadMore asks for the page after the last one loaded,
 * tracked in page. Each answer either replaces the controller's data (page 1) or extends it, then
 * sets the empty message or the footer.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ReviewMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ReviewMetas;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.commen.SimpleSetViewCallBack;

import java.util.List;

/**
 * The reviews of a service product of a provider, paged: each reviewer's name and text.
 */
public class ServiceEvaluateListActivity extends FrameActivity {

	private static final String KEY_PRODUCT = "product";
	private static final String KEY_PROVIDER = "provider";
	private static final int SIZE = 20;

	public static void start(Activity activity, ProductMeta product, ProviderMeta provider) {
		Intent intent = new Intent(activity, ServiceEvaluateListActivity.class);
		intent.putExtra(KEY_PRODUCT, product);
		intent.putExtra(KEY_PROVIDER, provider);
		activity.startActivity(intent);
	}

	private GenericLoadMoreListController<ReviewMeta> listController;
	/**
	 * The last page loaded successfully; 0 until the first load succeeds.
	 */
	private int page;

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("评价");
		LoadMoreListView list = new LoadMoreListView(this);
		((ViewGroup) findViewById(R.id.plain_content)).addView(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Rows use the platform two-line layout, with the author on top and the review text below.
		listController = new GenericLoadMoreListController<ReviewMeta>(this, android.R.layout.simple_list_item_2, list, null,
				new SimpleSetViewCallBack<ReviewMeta>() {
					@Override
					public void setData(View view, ReviewMeta review) {
						((TextView) view.findViewById(android.R.id.text1)).setText(review.getAuthor());
						((TextView) view.findViewById(android.R.id.text2)).setText(review.getText());
					}
				}, new GenericLoadMoreListController.LoadCallBack() {
					@Override
					public void loadNew(boolean forceRemote) {
						load(1);
					}

					@Override
					public void loadMore(List<Object> oldData) {
						load(page + 1);
					}
				});
	}

	private void load(final int at) {
		final ProductMeta product = (ProductMeta) getIntent().getSerializableExtra(KEY_PRODUCT);
		final ProviderMeta provider = (ProviderMeta) getIntent().getSerializableExtra(KEY_PROVIDER);
		new GenericAsyncTask<ReviewMetas>() {
			@Override
			protected void query(Result result) throws Exception {
				// A missing provider is sent as an empty id.
				result.result = ZhiyueApi.getInstance().listReviews(provider == null ? "" : provider.getProvider_id(),
						product.getProduct_id(), at, SIZE, "", 0, "");
			}
		}.setCallback(new GenericAsyncTask.Callback<ReviewMetas>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, ReviewMetas reviews, int count) {
				// The loading state is cleared before the checks, so a failed request doesn't
				// leave it showing.
				listController.destoryLoading();
				if (e != null || reviews == null || reviews.getData() == null) {
					notice(R.string.get_fail);
					return;
				}
				// page moves only after success, so a failed loadMore asks for the same page again
				// next time.
				page = at;
				if (at == 1) {
					listController.setData(reviews.getData());
				} else {
					listController.appendData(reviews.getData());
				}
				// The count is taken after setting or appending, so the empty message shows only
				// when no review has been loaded at all.
				if (listController.getDataCount() == 0) {
					listController.setNoData("暂无评价");
				} else {
					// A full page means more may follow. If 20 reviews come back the load-more
					// footer is kept; if 7 come back it ends.
					listController.resetFooter(reviews.getData().size() == SIZE);
				}
			}
		}).execute();
	}
}
