package com.dormevio.zhiyue.android.model.meta.order;

/**
 * An order placed in a shop.
 */
public class OrderOrderMeta {
}
