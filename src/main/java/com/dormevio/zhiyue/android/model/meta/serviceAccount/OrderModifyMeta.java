package com.dormevio.zhiyue.android.model.meta.serviceAccount;

/**
 * A change to a service order, sent as JSON.
 */
public class OrderModifyMeta {
}
