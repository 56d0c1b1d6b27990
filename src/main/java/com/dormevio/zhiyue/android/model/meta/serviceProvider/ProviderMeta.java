/*
 * Holds one decoded provider profile, read through getters only, with its contact and location
 * entries in detail. Being Serializable, it can be written whole, including each
 * ProviderDetailMeta, which is Serializable as well.
 */
package com.dormevio.zhiyue.android.model.meta.serviceProvider;

import java.io.Serializable;
import java.util.List;

/**
 * A service provider. app_customer_id is its user id; sex is "1" for male and "2" for female.
 */
public class ProviderMeta implements Serializable {
	private String provider_id;
	private String app_customer_id;
	private String name;
	private String avatar_image_url;
	private String sex;
	private int level;
	private boolean admin;
	/**
	 * A list, so one provider may carry several contact and location entries, or none when null.
	 */
	private List<ProviderDetailMeta> detail;

	public String getProvider_id() {
		return provider_id;
	}

	public String getApp_customer_id() {
		return app_customer_id;
	}

	public String getName() {
		return name;
	}

	public String getAvatar_image_url() {
		return avatar_image_url;
	}

	public String getSex() {
		return sex;
	}

	public int getLevel() {
		return level;
	}

	public boolean isAdmin() {
		return admin;
	}

	public List<ProviderDetailMeta> getDetail() {
		return detail;
	}
}
