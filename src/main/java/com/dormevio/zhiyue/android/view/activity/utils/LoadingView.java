package com.dormevio.zhiyue.android.view.activity.utils;

import android.view.View;
import android.widget.ProgressBar;

import com.dormevio.zhiyue.android.view.activity.main.IFrameLoadingView;

/**
 * The loading state of a title bar: while loading, the progress shows in place of the refresh
 * button.
 */
public class LoadingView implements IFrameLoadingView {

	private View refreshView;
	private final ProgressBar progressBar;

	/**
	 * refreshView may be null until setRefreshView.
	 */
	public LoadingView(View refreshView, ProgressBar progressBar) {
		this.refreshView = refreshView;
		this.progressBar = progressBar;
	}

	public void setRefreshView(View refreshView) {
		this.refreshView = refreshView;
	}

	@Override
	public void onBeginLoading() {
		if (refreshView != null) {
			refreshView.setVisibility(View.GONE);
		}
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onEndLoading() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		if (refreshView != null) {
			refreshView.setVisibility(View.VISIBLE);
		}
	}
}
