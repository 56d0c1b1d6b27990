package com.dormevio.zhiyue.android.view.navigation.controller;

/**
 * Told the page a pager now shows, counted from 1.
 */
public interface SetCurrentPage {
	void setCurrentPage(int page);
}
