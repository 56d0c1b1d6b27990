package com.dormevio.zhiyue.android.model.meta.order;

/**
 * A page of the shop street.
 */
public class StreetMeta {
}
