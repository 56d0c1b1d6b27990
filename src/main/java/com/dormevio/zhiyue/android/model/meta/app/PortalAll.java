package com.dormevio.zhiyue.android.model.meta.app;

import java.io.Serializable;
import java.util.List;

/**
 * All categories of apps of the portal.
 */
public class PortalAll implements Serializable {
	private List<Cat> items;

	/**
	 * A category of apps: its name and its apps.
	 */
	public static class Cat implements Serializable {
		private String id;
		private String name;
		private List<AppInfo> apps;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public List<AppInfo> getApps() {
			return apps;
		}
	}

	public List<Cat> getItems() {
		return items;
	}
}
