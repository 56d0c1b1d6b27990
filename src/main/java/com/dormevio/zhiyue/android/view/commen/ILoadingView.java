package com.dormevio.zhiyue.android.view.commen;

/**
 * A screen that can show and hide its loading indicator for work started by a part of it.
 */
public interface ILoadingView {
	public void showLoading();

	public void hideLoading();
}
