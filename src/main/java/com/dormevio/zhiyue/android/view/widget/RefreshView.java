package com.dormevio.zhiyue.android.view.widget;

import android.view.View;

/**
 * The header's refresh button and its progress indicator: while refreshing the indicator shows
 * in the button's place.
 */
public class RefreshView {

	private final View refreshButton;
	private final View loadingView;

	public RefreshView(View refreshButton, View loadingView) {
		this.refreshButton = refreshButton;
		this.loadingView = loadingView;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		refreshButton.setOnClickListener(listener);
	}

	public void setRefreshing() {
		refreshButton.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	public void setNotRefreshing() {
		loadingView.setVisibility(View.GONE);
		refreshButton.setVisibility(View.VISIBLE);
	}
}
