/*
 * Loads a page of a portal app's regions and keeps the latest for getRegions. setRegion sends the
 * user's choice and, on an answer, stores the region on the signed-in User held by UserManager.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegions;
import com.dormevio.zhiyue.android.model.meta.user.User;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * The regions of a portal app and the one the user chose.
 */
public class PortalRegionListManager {

	final UserManager userManager;
	private PortalRegions regions;

	public PortalRegionListManager(UserManager userManager) {
		this.userManager = userManager;
	}

	public PortalRegions loadRegions(String appId, String deviceId, String lbs, String offset, String size) throws HttpException, DataParserException {
		PortalRegions page = ZhiyueApi.getInstance().getPortalRegions(appId, deviceId, lbs, offset, size);
		synchronized (this) {
			// Each load replaces the kept page, null included; the request runs without holding
			// the lock.
			regions = page;
		}
		return page;
	}

	public synchronized PortalRegions getRegions() {
		return regions;
	}

	/**
	 * Chooses the region; the signed-in user then belongs to it.
	 */
	public PortalRegion setRegion(String regionId) throws HttpException, DataParserException, IOException, NetworkUnusableException, JsonFormaterException {
		PortalRegion region = ZhiyueApi.getInstance().portalSetRegion(regionId);
		User user = userManager.getUser();
		// The user's region changes only when the server returned a region and someone is signed
		// in. The region is returned either way, null when the call gave none.
		if (region != null && user != null) {
			user.setRegion(region);
		}
		return region;
	}
}
