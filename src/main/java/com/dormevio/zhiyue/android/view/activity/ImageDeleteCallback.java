package com.dormevio.zhiyue.android.view.activity;

/**
 * The choice made in the dialog of a picked picture: 0 deletes it.
 */
public interface ImageDeleteCallback {
	void onDelete(int which);
}
