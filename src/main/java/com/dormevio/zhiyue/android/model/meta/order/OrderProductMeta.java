package com.dormevio.zhiyue.android.model.meta.order;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * A product of a shop. price is in yuan; groupPrice is the group-buy or rush-buy price as text.
 */
public class OrderProductMeta implements Serializable {
	// productType values
	private static final int PRODUCT_TYPE_GROUP = 1;
	private static final int PRODUCT_TYPE_RUSH = 2;

	private String id;
	private String name;
	private String desc;
	private String imageId;
	private List<ImageInfo> images;
	private int stock;
	private int groupLimit;
	@JsonProperty
	private double price;
	private String groupPrice;
	private String deliveryArea;
	@JsonProperty
	private int productType;

	public double getDoublePrice() {
		return price;
	}

	public boolean getProductTypeGroup() {
		return productType == PRODUCT_TYPE_GROUP;
	}

	/**
	 * Group-buy and rush-buy products sell at groupPrice, limited to groupLimit per order when it is
	 * above 0.
	 */
	public boolean getProductTypeGroupOrRush() {
		return productType == PRODUCT_TYPE_GROUP || productType == PRODUCT_TYPE_RUSH;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public String getImageId() {
		return imageId;
	}

	public List<ImageInfo> getImages() {
		return images;
	}

	public int getStock() {
		return stock;
	}

	public int getGroupLimit() {
		return groupLimit;
	}

	public String getGroupPrice() {
		return groupPrice;
	}

	public String getDeliveryArea() {
		return deliveryArea;
	}
}
