package com.dormevio.zhiyue.android.view.navigation.model;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.view.navigation.ClipNavigator;
import com.dormevio.zhiyue.android.view.navigation.controller.IMenuAction;

/**
 * Opens a clip through the menu's action; the clip is null while the clips are not loaded or the
 * id is not among them.
 */
public class ClipNavigarotImp implements ClipNavigator {
	final ZhiyueApplication application;
	final IMenuAction menuAction;

	public ClipNavigarotImp(ZhiyueApplication application, IMenuAction menuAction) {
		this.application = application;
		this.menuAction = menuAction;
	}

	@Override
	public void gotoClip(String clipId, boolean forceRemote) {
		ClipMetaList clips = application.getZhiyueModel().getAppClips();
		menuAction.gotoClip(clips == null ? null : clips.getClip(clipId), forceRemote);
	}
}
