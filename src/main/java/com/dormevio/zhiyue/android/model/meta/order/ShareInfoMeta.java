package com.dormevio.zhiyue.android.model.meta.order;

/**
 * The share text and link of a product.
 */
public class ShareInfoMeta {
}
