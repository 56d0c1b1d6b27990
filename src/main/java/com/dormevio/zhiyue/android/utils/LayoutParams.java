package com.dormevio.zhiyue.android.utils;

import android.view.ViewGroup;

public class LayoutParams {
	/**
	 * One shared instance: a view added with it must not change it.
	 */
	public static final ViewGroup.LayoutParams MATCH_PARENT_LAYOUT_PARAMS = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
}
