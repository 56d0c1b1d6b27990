package com.dormevio.zhiyue.android.model.meta.order;

/**
 * The discount a coupon code gives on an order.
 */
public class DiscountMeta {
}
