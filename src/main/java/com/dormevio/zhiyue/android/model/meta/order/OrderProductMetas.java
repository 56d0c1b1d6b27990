package com.dormevio.zhiyue.android.model.meta.order;

/**
 * A page of shop products.
 */
public class OrderProductMetas {
}
