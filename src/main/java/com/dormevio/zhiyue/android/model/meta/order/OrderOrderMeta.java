/*
 * Holds one order's id, shop item id, title, amount and status, all read-only; amount stays a
 * string.
 */
package com.dormevio.zhiyue.android.model.meta.order;

/**
 * An order placed in a shop.
 */
public class OrderOrderMeta {
	private String orderId;
	private String itemId;
	private String title;
	private String amount;
	private int status;

	public String getOrderId() {
		return orderId;
	}

	public String getItemId() {
		return itemId;
	}

	public String getTitle() {
		return title;
	}

	public String getAmount() {
		return amount;
	}

	public int getStatus() {
		return status;
	}
}
