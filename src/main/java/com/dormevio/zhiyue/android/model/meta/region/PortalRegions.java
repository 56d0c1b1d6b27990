/*
 * Wraps a list of regions, readable through getItems only.
 */
package com.dormevio.zhiyue.android.model.meta.region;

import java.util.List;

/**
 * A page of regions.
 */
public class PortalRegions {
	private List<PortalRegion> items;

	public List<PortalRegion> getItems() {
		return items;
	}
}
