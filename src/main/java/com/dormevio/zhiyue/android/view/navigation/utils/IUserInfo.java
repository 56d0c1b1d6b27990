package com.dormevio.zhiyue.android.view.navigation.utils;

/**
 * A part of the menu screen that shows the signed-in user and redraws when the user changes.
 */
public interface IUserInfo {
	void setUserInfo();
}
