/*
 * Declares every destination a menu entry can open; the menu's controllers and listeners hold one
 * implementation and call the method for the tapped entry.
 */
package com.dormevio.zhiyue.android.view.navigation.controller;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.view.activity.ShareAppController;
import com.dormevio.zhiyue.android.view.activity.vip.VipCenterActivity;

/**
 * What the menu's entries open.
 */
public interface IMenuAction {
	void gotoShowVipInfo(VipCenterActivity.Meta param);

	void gotoLogin();

	void gotoSetting();

	void gotoUserFeed(ClipMeta clipMeta, boolean forceRemote);

	void gotoMyLike(ClipMeta appClip, boolean forceRemote);

	void gotoSearch();

	/**
	 * The clip may be null: ClipNavigarotImp passes null when no clip matches, so implementations
	 * must handle it.
	 */
	void gotoClip(ClipMeta appClip, boolean forceRemote);

	void gotoGroup(ClipMeta clipMeta);

	void gotoContriblist(ClipMeta clipMeta, boolean forceRemote);

	void gotoPointsShop(String url, int bindRequestCode, int loginRequestCode);

	void gotoChatting(String taskId);

	void gotoPublish();

	void gotoSp(String id, String title);

	void gotoTougao();

	void gotoPublishOrder();

	void gotoShareApp(ShareAppController shareAppController);

	void gotoPlugin(String url, String id, String title, int template);
}
