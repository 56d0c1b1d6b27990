package com.dormevio.zhiyue.android.model.meta.order;

/**
 * The result of recommending a product.
 */
public class ProductRecommendMeta {
}
