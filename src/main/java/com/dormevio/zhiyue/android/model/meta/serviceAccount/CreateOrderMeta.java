package com.dormevio.zhiyue.android.model.meta.serviceAccount;

/**
 * A new service order, sent as JSON.
 */
public class CreateOrderMeta {
}
