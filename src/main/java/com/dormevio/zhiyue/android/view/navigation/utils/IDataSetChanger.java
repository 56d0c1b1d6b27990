package com.dormevio.zhiyue.android.view.navigation.utils;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;

/**
 * A part of the menu screen that shows the app's clips and redraws when they change.
 */
public interface IDataSetChanger {
	void onDataSetChanged(ClipMetaList clipMetaList);
}
