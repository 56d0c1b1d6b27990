package com.dormevio.zhiyue.android.model.meta.order;

/**
 * The delivery details of an order.
 */
public class OrderDeliveryMeta {
}
