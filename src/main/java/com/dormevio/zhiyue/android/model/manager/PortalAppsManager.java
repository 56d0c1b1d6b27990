/*
 * Loads all portal apps with their categories and keeps the latest non-null result for
 * getPortalAll.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.meta.app.PortalAll;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * The apps of the portal with their categories; the last loaded copy is kept.
 */
public class PortalAppsManager {

	private PortalAll portalAll;

	public PortalAll loadPortalAll(ExcuteType type) throws NetworkUnusableException, IOException, HttpException, DataParserException {
		PortalAll all = ZhiyueApi.getInstance().getPortalAll(type);
		synchronized (this) {
			// A null answer keeps the earlier copy, so the result may be an older one, or null if
			// nothing was ever loaded. The request itself runs outside the lock.
			if (all != null) {
				portalAll = all;
			}
			return portalAll;
		}
	}

	public synchronized PortalAll getPortalAll() {
		return portalAll;
	}
}
