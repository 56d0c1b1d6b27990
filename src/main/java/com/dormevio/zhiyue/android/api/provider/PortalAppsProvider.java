/*
 * Gets the apps of a portal category, the whole portal and the bookmarked apps through excute,
 * each under its own storage name, and searches apps with a direct server call. Bookmarks can also
 * be written as raw text under the name getBookmarkApps reads, where it is parsed as BookmarkApps.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.model.meta.app.AppInfo;
import com.dormevio.zhiyue.android.model.meta.app.BookmarkApps;
import com.dormevio.zhiyue.android.model.meta.app.PortalAll;
import com.dormevio.zhiyue.android.model.meta.app.PortalApps;
import com.dormevio.zhiyue.android.system.SystemManagers;

import org.apache.http.HttpException;

import java.io.IOException;
import java.util.List;

/**
 * The portal's apps by category, the app search and the user's bookmarked apps.
 */
public class PortalAppsProvider extends ContentProviderTemplateMethod {
	/**
	 * Shared by getBookmarkApps and storeBookmarks, which must agree on it.
	 */
	private static final String BOOKMARKS = "bookmarks";

	public PortalAppsProvider(SystemManagers systemManagers) {
		super(systemManagers);
	}

	public PortalApps getPortalApps(ExcuteType excuteType, String catId, String appId) throws NetworkUnusableException, IOException, HttpException, DataParserException {
		// The name holds only catId; appId goes only to the server, so calls that differ in appId
		// share one stored copy.
		return excute(excuteType, null, fileName("portalApps", catId), PortalApps.class,
				() -> ZhiyueService.getInstance().getPortalApps(catId, appId));
	}

	public PortalAll getPortalAll(ExcuteType excuteType) throws NetworkUnusableException, IOException, HttpException, DataParserException {
		return excute(excuteType, null, "portalAll", PortalAll.class, () -> ZhiyueService.getInstance().getPortalAll());
	}

	public List<AppInfo> searchApp(String catId, String keyWord) throws HttpException, DataParserException {
		// Bypasses excute: no ExcuteType, nothing stored or read locally, and only the service's
		// own exceptions reach the caller.
		return ZhiyueService.getInstance().searchApp(catId, keyWord);
	}

	public BookmarkApps getBookmarkApps(ExcuteType excuteType) throws IOException, NetworkUnusableException, DataParserException, HttpException {
		return excute(excuteType, null, BOOKMARKS, BookmarkApps.class, () -> ZhiyueService.getInstance().getBookmarkApps());
	}

	/**
	 * bookmarks is the JSON text of a BookmarkApps.
	 */
	public void storeBookmarks(String bookmarks) throws IOException {
		storage.storeStringToFile(bookmarks, BOOKMARKS);
	}
}
