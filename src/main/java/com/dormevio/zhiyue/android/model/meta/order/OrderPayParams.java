package com.dormevio.zhiyue.android.model.meta.order;

/**
 * The parameters to pay an order with.
 */
public class OrderPayParams {
}
