package com.dormevio.zhiyue.android.model.meta.serviceAccount;

/**
 * A new service order, sent as JSON: the product, how many and the address to serve.
 */
public class CreateOrderMeta {
	private String product_id;
	private int count;
	private String address_id;

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getAddress_id() {
		return address_id;
	}

	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}
}
