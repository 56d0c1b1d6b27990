package com.dormevio.zhiyue.android.model.meta.order;

/**
 * The result of removing a shop.
 */
public class OrderRemoveMeta {
}
