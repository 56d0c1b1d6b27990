package com.dormevio.zhiyue.android.model.meta.coupon;

import java.io.Serializable;
import java.util.List;

/**
 * A page of coupons; next is where the next page starts.
 */
public class CouponItemMetas implements Serializable {

	private List<CouponItemMeta> items;
	private String next;

	public List<CouponItemMeta> getItems() {
		return items;
	}

	public String getNext() {
		return next;
	}
}
