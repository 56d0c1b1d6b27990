/*
 * Queries the app clips stored on the device, using the application's nav flags, and returns them
 * in a Result; an exception is logged and stored in the Result instead of being thrown, so callers
 * must check e.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.utils.Log;

/**
 * Loads the columns stored on the device into the clip manager, on the calling thread.
 */
public class LocalAppClipLoader {

	private static final String TAG = "LocalAppClipLoader";

	public static class Result {
		public ClipMetaList appClips;
		public Exception e;
	}

	final ZhiyueApplication application;

	public LocalAppClipLoader(ZhiyueApplication application) {
		this.application = application;
	}

	public Result syncLoad() {
		Result result = new Result();
		try {
			result.appClips = application.getZhiyueModel().queryAppClips(ContentProviderTemplateMethod.ExcuteType.LOCAL,
					application.isNav(), application.isFixNav());
		} catch (Exception e) {
			Log.e(TAG, e);
			// appClips stays null in this case, so a Result with e set and no list marks a
			// failure.
			result.e = e;
		}
		return result;
	}
}
