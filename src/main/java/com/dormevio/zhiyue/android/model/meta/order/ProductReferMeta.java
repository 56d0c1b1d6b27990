package com.dormevio.zhiyue.android.model.meta.order;

/**
 * The referrals of a product.
 */
public class ProductReferMeta {
}
