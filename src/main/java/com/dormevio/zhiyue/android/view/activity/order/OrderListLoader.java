/*
 * Loads an order list page by page into a pull-to-refresh LoadMoreListView through OrderAsyncTask
 * and reports each page or failure to a Callback. The constructor installs the refresh and scroll
 * listeners and then starts the first load with forceRemote false. Each successful load stores
 * lastResult, which load-more passes back to continue from, and resetFooter then either marks the
 * end of the data or installs load-more again. Every finished load closes any refresh animation
 * and hides refreshingView.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMetas;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class OrderListLoader {

	public interface Callback {
		void onFail(String string);

		void onNewData(OrderItemMetas result, boolean hasMore);
	}

	final LoadMoreListView listView;
	final View refreshingView;
	final OrderAsyncTask orderAsyncTask;
	/**
	 * Null until the first success. The load-more listener exists only after a success, so it
	 * never sees null.
	 */
	OrderItemMetas lastResult = null;
	final Callback callback;
	final ZhiyueModel zhiyueModel;

	public OrderListLoader(ZhiyueModel zhiyueModel,
			LoadMoreListView listView, View refreshingView, final Callback callback) {
		this.zhiyueModel = zhiyueModel;
		this.listView = listView;
		this.refreshingView = refreshingView;
		this.orderAsyncTask = new OrderAsyncTask(zhiyueModel);
		this.callback = callback;

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
				// A pull during a load-more starts nothing; it only ends the refresh animation.
				if (!isDataLoading())
					reload(true);
				else
					destroy();

			}
		});

		// 滚动时暂停图片加载，停止后恢复
		listView.setOnScrollListener(new LoadMoreListView.ScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch(scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					// Image requests pause during fling or touch scroll and resume when idle. The
					// cast assumes the list's context is an Activity.
					Glide.with((Activity)(OrderListLoader.this.listView.getContext())).pauseRequests();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					Glide.with((Activity)(OrderListLoader.this.listView.getContext())).resumeRequests();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					Glide.with((Activity)(OrderListLoader.this.listView.getContext())).pauseRequests();
					break;
				}
			}

			@Override
			public void onScroll(final AbsListView view, final int firstVisibleItem,
					final int visibleItemCount, final int totalItemCount) {
			}
		});

		// The first load starts inside the constructor, so callback must be ready before
		// construction.
		reload(false);
	}

	class LoaderCallback implements OrderAsyncTask.DefinedOrderListCallback {

		@Override
		public void onBegin() {
			refreshingView.setVisibility(View.VISIBLE);
		}

		@Override
		public void handle(Exception exception, OrderItemMetas result,
				int newCount, boolean hasMore) {

			// On failure, lastResult and the footer stay as they were. The message passed on may
			// be null.
			if (exception != null) {
				callback.onFail(exception.getMessage());
			} else {
				callback.onNewData(result, hasMore);
				lastResult = result;

				resetFooter(hasMore);
			}

			// Runs on both paths so a pull refresh never stays open.
			destoryLoading();

			refreshingView.setVisibility(View.GONE);
		}
	}

	private void resetFooter(boolean hasMore) {
		if (!hasMore) {
			listView.setNoMoreData();
		} else {
			listView.setMore(new LoadMoreListView.OnLoadMoreListener() {
				@Override
				public boolean onLoadMore() {
					// Starts a request and returns true only when no load-more or refresh is
					// running.
					if (!isDataLoading() && !isRefreshing()) {
						orderAsyncTask.loadMoreDefinedOrders(lastResult,
								new LoaderCallback());
						return true;
					} else
						return false;
				}
			});
		}
	}

	public void reload(boolean forceRemote) {
		// Each request gets its own LoaderCallback.
		orderAsyncTask.loadNewDefinedOrders(new LoaderCallback(), forceRemote);
	}

	private boolean isDataLoading() {
		return listView.isLoadingMore();
	}

	private boolean isRefreshing() {
		return listView.isRefreshing();
	}

	private void destoryLoading() {
		if (isRefreshing())
			listView.onRefreshComplete();
	}

	private void destroy() {
		destoryLoading();
	}
}
