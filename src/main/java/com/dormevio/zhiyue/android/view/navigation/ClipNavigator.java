package com.dormevio.zhiyue.android.view.navigation;

/**
 * Opens one of the app's clips by its id.
 */
public interface ClipNavigator {
	void gotoClip(String clipId, boolean forceRemote);
}
