package com.dormevio.zhiyue.android.model.meta.serviceAccount;

/**
 * A review of a service order, sent as JSON: the order, its product, the rating (1-5) and the text.
 */
public class PostReviewMeta {
	private String order_id;
	private String product_id;
	private int rate;
	private String text;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
