package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.exception.GetAppClipsFailedException;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * The app's columns. The user's own navigation wins over the columns of the app's startup data;
 * group columns are kept apart.
 */
public class AppClipManager {

	static final String TAG = "AppClipManager";

	private ClipMetaList startupAppClips;
	private ClipMetaList appClips;
	private ClipMetaList groupAppClips;

	public synchronized void setStartupAppClips(ClipMetaList clips) {
		startupAppClips = clips;
	}

	public synchronized void setAppClips(ClipMetaList clips) {
		appClips = clips;
	}

	/**
	 * The user's navigation, else the startup columns; null before either arrived.
	 */
	public synchronized ClipMetaList getAppClips() {
		return appClips != null ? appClips : startupAppClips;
	}

	public synchronized ClipMetaList getGroupAppClips() {
		return groupAppClips;
	}

	public synchronized void setGroupAppClips(ClipMetaList clips) {
		groupAppClips = clips;
	}

	/**
	 * Loads the columns and keeps them; no columns is a failure.
	 */
	public ClipMetaList queryAppClips(ContentProviderTemplateMethod.ExcuteType excuteType, boolean isNav, boolean isFixNav) throws GetAppClipsFailedException, HttpException, DataParserException, NetworkUnusableException, IOException {
		ClipMetaList clips = ZhiyueApi.getInstance().getAppClips(excuteType, isNav, isFixNav);
		if (clips == null || clips.isEmpty()) {
			throw new GetAppClipsFailedException();
		}
		setAppClips(clips);
		return clips;
	}

	/**
	 * Takes the given columns when they differ from the current ones; true when they did.
	 */
	public synchronized boolean setComplierAppClips(ClipMetaList clips) {
		if (clips == null || sameClips(getAppClips(), clips)) {
			return false;
		}
		appClips = clips;
		return true;
	}

	/**
	 * Reloads the columns from the server; true when they changed. A failed load changes nothing.
	 */
	public boolean checkAndUpdateAppClips(boolean isNav, boolean isFixNav) {
		try {
			return setComplierAppClips(ZhiyueApi.getInstance().getAppClips(ContentProviderTemplateMethod.ExcuteType.REMOTE, isNav, isFixNav));
		} catch (Exception e) {
			Log.e(TAG, e);
			return false;
		}
	}

	/**
	 * Same ids, names, icons and places in the same order.
	 */
	static boolean sameClips(ClipMetaList a, ClipMetaList b) {
		if (a == null || a.size() != b.size()) {
			return false;
		}
		for (int i = 0; i < a.size(); i++) {
			ClipMeta x = a.get(i);
			ClipMeta y = b.get(i);
			if (!StringUtils.equals(x.getId(), y.getId()) || !StringUtils.equals(x.getName(), y.getName())
					|| !StringUtils.equals(x.getIcon(), y.getIcon()) || x.getNav() != y.getNav()) {
				return false;
			}
		}
		return true;
	}
}
