package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;

/**
 * Tells the server a column was opened, and from where.
 */
public class ViewClipCommiter {

	/**
	 * Where the column was opened from.
	 */
	public enum ClipLoc {
		FIX_NAV, VIP_CENTER, DISTRICT_MENU
	}

	public static class ViewClipStamp {
		public final ClipLoc loc;
		public final ClipMeta clip;

		public ViewClipStamp(ClipLoc loc, ClipMeta clip) {
			this.loc = loc;
			this.clip = clip;
		}
	}

	/**
	 * Sent as: the column id, where from, its type, column type, show type and url.
	 */
	public static void commit(final ViewClipStamp stamp) {
		ZhiyueApplication application = ZhiyueApplication.getApplication();
		final ZhiyueModel model = application == null ? null : application.getZhiyueModel();
		if (model == null || stamp.clip == null) {
			return;
		}
		new GenericAsyncTask<Boolean>() {
			@Override
			protected void query(Result result) throws Exception {
				ClipMeta clip = stamp.clip;
				result.result = model.viewClip(clip.getId(), stamp.loc.ordinal(), clip.getType(), clip.getColumnType(),
						clip.getShowType(), clip.getUrl());
			}
		}.execute();
	}
}
