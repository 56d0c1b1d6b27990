package com.dormevio.zhiyue.android.model.meta.region;

import com.dormevio.zhiyue.android.api.model.meta.BuildParam;

/**
 * The startup reply of a region's app.
 */
public class PortalStartup {
	private BuildParam buildParam;
	private PortalRegion region;

	public BuildParam getBuildParam() {
		return buildParam;
	}

	public PortalRegion getRegion() {
		return region;
	}
}
