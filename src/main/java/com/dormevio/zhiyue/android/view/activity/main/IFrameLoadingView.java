package com.dormevio.zhiyue.android.view.activity.main;

/**
 * Shows that a main frame is loading.
 */
public interface IFrameLoadingView {
	void onBeginLoading();

	void onEndLoading();
}
