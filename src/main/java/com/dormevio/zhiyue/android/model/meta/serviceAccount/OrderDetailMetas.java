package com.dormevio.zhiyue.android.model.meta.serviceAccount;

/**
 * A page of service orders.
 */
public class OrderDetailMetas {
}
