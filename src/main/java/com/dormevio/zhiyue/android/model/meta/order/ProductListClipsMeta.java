package com.dormevio.zhiyue.android.model.meta.order;

/**
 * The columns a product is listed in.
 */
public class ProductListClipsMeta {
}
