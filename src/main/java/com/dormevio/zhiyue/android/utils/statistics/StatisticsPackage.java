package com.dormevio.zhiyue.android.utils.statistics;

/**
 * Kinds of packages in the local statistics store.
 */
public class StatisticsPackage {
	// events that are only counted
	public static final String TYPE_NUM = "num";
}
