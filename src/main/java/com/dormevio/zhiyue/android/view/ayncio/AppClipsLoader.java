/*
 * Background loader for the app's column list. The fromApi flag chooses between getAppClips and
 * queryAppClips, both called with the same execute type and nav flags. The result and any
 * exception go to the callback, if one was set.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;

/**
 * Loads the app's columns. By default they go through the clip manager, which keeps them;
 * fromApi takes them straight from the API without keeping them.
 */
public class AppClipsLoader extends GenericAsyncTask<ClipMetaList> {

	public interface Callback {
		void handle(Exception e, ClipMetaList meta);
	}

	final ZhiyueModel zhiyueModel;
	final ContentProviderTemplateMethod.ExcuteType excuteType;
	final boolean isNav;
	final boolean isFixNav;
	final boolean fromApi;
	Callback callback;

	public AppClipsLoader(ZhiyueModel zhiyueModel, ContentProviderTemplateMethod.ExcuteType excuteType, boolean isNav,
			boolean isFixNav, boolean fromApi) {
		this.zhiyueModel = zhiyueModel;
		this.excuteType = excuteType;
		this.isNav = isNav;
		this.isFixNav = isFixNav;
		this.fromApi = fromApi;
	}

	/**
	 * Returns this so the call can be chained before execute. With no callback, the result is
	 * dropped.
	 */
	public AppClipsLoader setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	@Override
	protected void query(Result result) throws Exception {
		// The excuteType passed in decides whether local or remote data is used, in both branches.
		result.result = fromApi ? zhiyueModel.getAppClips(excuteType, isNav, isFixNav)
				: zhiyueModel.queryAppClips(excuteType, isNav, isFixNav);
	}

	@Override
	protected void handle(Exception e, ClipMetaList meta, int count) {
		// A null callback is skipped, so the task may run without one.
		if (callback != null) {
			callback.handle(e, meta);
		}
	}
}
