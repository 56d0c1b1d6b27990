/*
 * Loads the portal feed as a MixFeedBvo through the inherited excute flow, with one stored copy in
 * a fixed file. storeAppPortalItemsNew can also write raw JSON there, and later LOCAL or
 * LOCAL_FIRST reads parse it.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedBvo;
import com.dormevio.zhiyue.android.system.SystemManagers;

import org.apache.http.HttpException;

import java.io.IOException;

/**
 * The portal's item feed.
 */
public class AppPortalItemsNewProvider extends ContentProviderTemplateMethod {
	private static final String FILE = "appPortalItemsNew";

	public AppPortalItemsNewProvider(SystemManagers systemManagers) {
		super(systemManagers);
	}

	public void storeAppPortalItemsNew(String json) throws IOException {
		storage.storeStringToFile(json, FILE);
	}

	public MixFeedBvo getAppPortalItemsNew(ExcuteType excuteType, String mark, boolean follow, boolean daily, String scene) throws NetworkUnusableException, IOException, HttpException, DataParserException {
		// mark, follow, daily and scene only shape the request; the file name ignores them, so
		// every variant shares one stored copy, and REMOTE_ONLY leaves that copy untouched.
		return excute(excuteType, null, FILE, MixFeedBvo.class,
				() -> ZhiyueService.getInstance().getAppPortalItemsNew(mark, follow, daily, scene));
	}
}
