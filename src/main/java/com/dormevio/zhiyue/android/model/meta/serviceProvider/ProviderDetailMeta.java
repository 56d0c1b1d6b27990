/*
 * Holds one provider contact and location entry, decoded and read through getters only.
 */
package com.dormevio.zhiyue.android.model.meta.serviceProvider;

import java.io.Serializable;

/**
 * Contact and location of a provider: mobile and landline number, address and coordinates.
 */
public class ProviderDetailMeta implements Serializable {
	private String telephone;
	private String landline;
	private String location_where;
	/**
	 * Latitude and longitude are kept as strings; callers must parse them before any distance or
	 * map math.
	 */
	private String location_latitude;
	private String location_longitude;

	public String getTelephone() {
		return telephone;
	}

	public String getLandline() {
		return landline;
	}

	public String getLocation_where() {
		return location_where;
	}

	public String getLocation_latitude() {
		return location_latitude;
	}

	public String getLocation_longitude() {
		return location_longitude;
	}
}
