package com.dormevio.zhiyue.android.model.meta.order;

/**
 * A page of product reviews.
 */
public class ProductReviewMetas {
}
