package com.dormevio.zhiyue.android.model.meta.region;

/**
 * A page of regions.
 */
public class PortalRegions {
}
