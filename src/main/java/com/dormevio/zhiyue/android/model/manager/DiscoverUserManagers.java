/*
 * Loads pages of users to discover by type, sending the device's detected location with each
 * request, and keeps only the latest page per type for getDiscoverUsers to read back.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverUsers;
import com.dormevio.zhiyue.android.utils.LocationDetecter;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpException;

/**
 * The users to discover of each type, near where the device is; the last page loaded of each.
 */
public class DiscoverUserManagers {

	final LocationDetecter locationDetecter;
	private final Map<String, DiscoverUsers> users = new HashMap<String, DiscoverUsers>();

	public DiscoverUserManagers(LocationDetecter locationDetecter) {
		this.locationDetecter = locationDetecter;
	}

	public DiscoverUsers loadDiscoverUsers(String type, String offset, String userType) throws HttpException, DataParserException {
		// Location detection and the request run outside the lock, so a slow call does not block
		// readers; only the map update is synchronized.
		DiscoverUsers page = ZhiyueApi.getInstance().getDiscoverUsers(type, offset, locationDetecter.detect(false), userType);
		// put replaces any earlier page of that type, a null answer included, after which
		// getDiscoverUsers returns null.
		synchronized (this) {
			users.put(type, page);
		}
		return page;
	}

	public synchronized DiscoverUsers getDiscoverUsers(String type) {
		return users.get(type);
	}
}
