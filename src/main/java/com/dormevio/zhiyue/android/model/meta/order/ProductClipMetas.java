package com.dormevio.zhiyue.android.model.meta.order;

/**
 * A page of products of a column.
 */
public class ProductClipMetas {
}
