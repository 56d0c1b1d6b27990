package com.dormevio.zhiyue.android.model.meta.serviceAccount;

/**
 * A service order.
 */
public class OrderDetailMeta {
}
