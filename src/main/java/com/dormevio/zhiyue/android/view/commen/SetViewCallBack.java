package com.dormevio.zhiyue.android.view.commen;

import android.view.View;

/**
 * Binds one item of a GenericListController to its row view.
 */
public interface SetViewCallBack<T> {
	public void setData(View v, T data, GenericListController.ViewStamp viewStamp);
}
