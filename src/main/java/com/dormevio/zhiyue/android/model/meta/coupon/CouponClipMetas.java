package com.dormevio.zhiyue.android.model.meta.coupon;

import java.io.Serializable;

/**
 * A page of coupons of a column.
 */
public class CouponClipMetas implements Serializable {
}
