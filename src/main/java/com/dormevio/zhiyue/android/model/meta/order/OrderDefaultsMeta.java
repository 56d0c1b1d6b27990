package com.dormevio.zhiyue.android.model.meta.order;

/**
 * Default values for a new shop.
 */
public class OrderDefaultsMeta {
}
