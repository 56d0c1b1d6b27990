package com.dormevio.zhiyue.android.view.commen;

import android.view.View;

/**
 * A SetViewCallBack for rows that need no view stamp: override setData(View, T), or the
 * three-argument form when the position or layout matters.
 */
public class SimpleSetViewCallBack<T> implements SetViewCallBack<T> {

	public void setData(View v, T data) {
	}

	@Override
	public void setData(View v, T data, GenericListController.ViewStamp viewStamp) {
		setData(v, data);
	}
}
