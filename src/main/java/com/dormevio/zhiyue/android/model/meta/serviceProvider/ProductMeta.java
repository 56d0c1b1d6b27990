/*
 * Holds one service product decoded from JSON and read through getters only: identity and owner,
 * text, two image lists, price, service area and hours, share link, and sale and review counts. It
 * is Serializable, and its image entries are ImageStruct, which is Serializable too, so the whole
 * product can be written as one unit.
 */
package com.dormevio.zhiyue.android.model.meta.serviceProvider;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * A service product. price is in yuan, below 0 when negotiable; service_radius is in km.
 * A suspended product cannot be ordered.
 */
public class ProductMeta implements Serializable {
	public static final float SERVICE_RADIUS_NO_LIMIT = 0;

	// service_time_type values
	public static final int SERVICE_IN_WORK_DAY = 1;
	public static final int SERVICE_IN_WEEKEND_DAY = 2;
	/**
	 * 3 equals SERVICE_IN_WORK_DAY | SERVICE_IN_WEEKEND_DAY (1 | 2), so a bitwise test for either
	 * flag holds for it.
	 */
	public static final int SERVICE_IN_ALL_DAY = 3;

	private String product_id;
	private String provider_id;
	private String title;
	private String description;
	private List<ImageStruct> product_images;
	private List<ImageStruct> description_images;
	private float price;
	private float service_radius;
	private int service_time_type;
	private String service_time_from;
	private String service_time_to;
	private String share_url;
	private int total_review;
	private int total_sold;
	/**
	 * The getter is named isSuspendedEx1, which Jackson maps to a property suspendedEx1, so this
	 * annotation is what binds the JSON key suspended to the private field.
	 */
	@JsonProperty
	private boolean suspended;

	public boolean isSuspendedEx1() {
		return suspended;
	}

	public String getProduct_id() {
		return product_id;
	}

	public String getProvider_id() {
		return provider_id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public List<ImageStruct> getProduct_images() {
		return product_images;
	}

	public List<ImageStruct> getDescription_images() {
		return description_images;
	}

	public float getPrice() {
		return price;
	}

	public float getService_radius() {
		return service_radius;
	}

	public int getService_time_type() {
		return service_time_type;
	}

	public String getService_time_from() {
		return service_time_from;
	}

	public String getService_time_to() {
		return service_time_to;
	}

	public String getShare_url() {
		return share_url;
	}

	public int getTotal_review() {
		return total_review;
	}

	public int getTotal_sold() {
		return total_sold;
	}
}
