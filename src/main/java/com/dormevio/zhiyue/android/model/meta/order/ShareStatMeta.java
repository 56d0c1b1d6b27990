package com.dormevio.zhiyue.android.model.meta.order;

/**
 * The share statistics of a product.
 */
public class ShareStatMeta {
}
