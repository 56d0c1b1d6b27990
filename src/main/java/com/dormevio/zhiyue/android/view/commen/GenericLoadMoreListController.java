/*
 * Drives a pull-to-refresh list with a load-more footer and leaves the actual fetching to a
 * LoadCallBack. The constructor attaches the inherited adapter, wires the refresh and scroll
 * listeners and immediately asks the callback for new data, so the callback must be ready when the
 * controller is built. Refresh and load-more are kept apart. A pull that arrives while more data
 * is loading only ends the refresh, and a load-more request is refused while either operation is
 * running.
 */
package com.dormevio.zhiyue.android.view.commen;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.dormevio.zhiyue.android.view.activity.main.sub.GrabActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

public class GenericLoadMoreListController<T> extends
		GenericListController<T> {

	/**
	 * loadMore receives the adapter's current items, and loadNew receives whether a remote fetch
	 * is forced.
	 */
	static public interface LoadCallBack {
		public void loadMore(final List<Object> oldData);

		public void loadNew(boolean forceRemote);
	}

	final LoadMoreListView listView;

	final LoadCallBack loadCallBack;

	public GenericLoadMoreListController(Activity activity,
			LoadMoreListView listView, View topView, SetViewCallBack<T> setViewCallBack, LoadCallBack loadCallBack) {
		// Delegates with layout item id 0 and, through the next constructor, forceRemote false.
		this(activity, 0, listView, topView, setViewCallBack, loadCallBack);
	}

	public GenericLoadMoreListController(Activity activity, int layoutItemId,
			LoadMoreListView listView, View topView, SetViewCallBack<T> setViewCallBack, LoadCallBack loadCallBack) {
		this(activity, layoutItemId, listView, topView, setViewCallBack, loadCallBack,
				false);
	}

	public GenericLoadMoreListController(Activity activity, int layoutItemId,
			LoadMoreListView listView, View topView, SetViewCallBack<T> setViewCallBack, LoadCallBack loadCallBack,
			boolean forceRemote) {
		super(activity, layoutItemId, topView, setViewCallBack);
		this.listView = listView;
		this.loadCallBack = loadCallBack;
		this.listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// While a load-more is running, the pull only completes the refresh instead of
				// starting a second load.
				if (!isDataLoading()) {
					reload(true);
				} else {
					destroy();
				}
			}
		});
		listView.setOnScrollListener(new LoadMoreListView.ScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Glide image requests pause while the list is dragged or flung and resume once it
                // stops.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        Glide.with(activity).resumeRequests();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        Glide.with(activity).pauseRequests();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        Glide.with(activity).pauseRequests();
                        break;
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		});
		// The first load is forced remote when the host is a GrabActivity or the flag is set;
		// otherwise the first load is not forced.
		if (activity instanceof GrabActivity || forceRemote) {
			this.reload(true);
		} else {
			this.reload(false);
		}
	}

	public void setNoData(String text) {
		listView.setNoDataText(text);
		listView.setNoData();
	}

	@SuppressWarnings("unchecked")
	public void resetFooter(boolean more) {
		// With no more data, the end footer is shown only when the list already has items, so an
		// empty list keeps its current footer.
		if (!more) {
			if (adapter != null && adapter.getCount() > 0) {
				listView.setNoMoreData();
			}
		} else {
			listView.setMore(new LoadMoreListView.OnLoadMoreListener() {
				@Override
				public boolean onLoadMore() {
					// The result is false when the request is skipped because a load-more or a
					// refresh is already running.
					boolean r = true;
					if (!isDataLoading() && !isRefreshing()) {
						// The adapter's items are handed over through a raw cast to List<Object>.
						loadCallBack.loadMore((List) adapter.getDatas());
					} else {
						r = false;
					}
					return r;
				}
			});
		}
	}

	public void setFooterVisable(boolean visable) {
		listView.setFooterVisable(visable);
	}

	public void setNoMoreData() {
		listView.setNoMoreData();
	}

	public void reload(final boolean forceRemote) {
		loadCallBack.loadNew(forceRemote);
	}

	public boolean isDataLoading() {
		// Loading here means a load-more in progress, as reported by the list.
		return listView.isLoadingMore();
	}

	public boolean isRefreshing() {
		return listView.isRefreshing();
	}

	public void destoryLoading() {
		// The refresh indicator is ended only when a refresh is active.
		if (isRefreshing())
			listView.onRefreshComplete();
	}

	private void destroy() {
		destoryLoading();
	}

	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	public void setRefreshing() {
		listView.setRefreshing();
	}

	public void setLoadingMore() {
		listView.setLoadingMore();
	}
	
	public LoadMoreListView getListView() {
		return this.listView;
	}

}
