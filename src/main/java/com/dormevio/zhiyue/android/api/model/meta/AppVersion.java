/*
 * Describes one app release: a numeric versionCode next to a version string, the download url and
 * a description text, each behind a getter and setter.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

/**
 * Newest published version of the app and where to download it.
 */
public class AppVersion implements Serializable {
	/**
	 * An int can be ordered by plain comparison, which version strings do not allow directly. For
	 * example, "1.10" sorts before "1.9" as text, while 10 is greater than 9.
	 */
	private int versionCode;
	private String version;
	private String url;
	private String desc;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
