package com.dormevio.zhiyue.android.view.activity.main.sub;

import android.os.Bundle;

import com.dormevio.zhiyue.android.model.meta.sp.SpItemList;

/**
 * The list view of a sub column (e.g. the service providers of SpEvent), driven by its event.
 */
public interface SubListViewController {
	void setRefreshing();

	void setRefreshingView();

	boolean isLoadingMore();

	boolean isRefreshing();

	void onRefreshComplete();

	void onLoadMoreComplete(boolean noMore);

	void notifyDataSetChanged();

	void notifyDataSetChanged(SpItemList result, boolean hasMore, boolean goTop);

	void clear(boolean sameShowType);

	void setData(SpItemList result, boolean hasMore);

	void onResume();

	void onPause();

	void onDestroy();

	void onSaveInstanceState(Bundle outState);
}
