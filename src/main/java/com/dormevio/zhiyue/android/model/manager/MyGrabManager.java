/*
 * Loads pages of the signed-in user's red-packet grabs by type and keeps the latest page per type
 * for getMyGrabs; clear empties that cache.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.model.meta.grab.GrabResultMeta;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpException;

/**
 * The red-packet grabs the signed-in user started or joined, the last page loaded of each type.
 */
public class MyGrabManager {

	private final Map<String, GrabResultMeta> grabs = new HashMap<String, GrabResultMeta>();

	public MyGrabManager(HtmlParserImpl htmlParser, int maxWidthPixels, CardMetaBuilder cardMetaBuilder, boolean needSummary) {
	}

	public GrabResultMeta loadMyGrabs(String type, String pos, String offset) throws HttpException, DataParserException {
		// Only the put is synchronized, so the request does not block getMyGrabs. A null answer is
		// cached as null and replaces the earlier page.
		GrabResultMeta page = ZhiyueApi.getInstance().getMyGrabMetas(type, pos, offset);
		synchronized (this) {
			grabs.put(type, page);
		}
		return page;
	}

	public synchronized GrabResultMeta getMyGrabs(String type) {
		return grabs.get(type);
	}

	public synchronized void clear() {
		grabs.clear();
	}
}
