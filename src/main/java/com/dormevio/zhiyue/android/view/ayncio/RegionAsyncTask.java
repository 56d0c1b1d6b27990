package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.model.meta.user.User;

/**
 * Finds the region the user picked in a portal app: the one stored on the device, else the
 * user's own. null when there is none.
 */
public class RegionAsyncTask {

	public interface PortalRegionCallback {
		void handle(PortalRegion portalRegion);
	}

	final ZhiyueModel zhiyueModel;
	final ZhiyueApplication application;

	public RegionAsyncTask(ZhiyueModel zhiyueModel, ZhiyueApplication application) {
		this.zhiyueModel = zhiyueModel;
		this.application = application;
	}

	public void getPortalRegion(final PortalRegionCallback callback) {
		new GenericAsyncTask<PortalRegion>() {
			@Override
			protected void query(Result result) throws Exception {
				PortalRegion region = ZhiyueApi.getInstance().portalgetRegionFromLocal();
				User user = zhiyueModel.getUser();
				result.result = region == null && user != null ? user.getRegion() : region;
			}

			@Override
			protected void handle(Exception e, PortalRegion region, int count) {
				callback.handle(region);
			}
		}.execute();
	}
}
