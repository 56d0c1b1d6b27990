package com.dormevio.zhiyue.android.model.meta.order;

/**
 * A page of orders.
 */
public class OrderOrderMetas {
}
