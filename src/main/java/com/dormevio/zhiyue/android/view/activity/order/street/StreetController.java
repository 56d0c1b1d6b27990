package com.dormevio.zhiyue.android.view.activity.order.street;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.manager.StreetMoreClipManager;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;

import java.util.List;

/**
 * The street's columns that are not among the app's columns: its selected-product and
 * product-group pages.
 */
public class StreetController {

	/**
	 * The street column of this id, or null.
	 */
	public static ClipMeta getClipMeta(String clipId) {
		ZhiyueApplication application = ZhiyueApplication.getApplication();
		if (clipId == null || application == null || application.getZhiyueModel() == null) {
			return null;
		}
		StreetMoreClipManager manager = application.getZhiyueModel().getStreetMoreClipManager();
		ClipMeta clip = find(manager.getSelectMoreClips(), clipId);
		return clip != null ? clip : find(manager.getGroupMoreClips(), clipId);
	}

	private static ClipMeta find(List<ClipMeta> clips, String clipId) {
		if (clips != null) {
			for (ClipMeta clip : clips) {
				if (clipId.equals(clip.getId())) {
					return clip;
				}
			}
		}
		return null;
	}
}
