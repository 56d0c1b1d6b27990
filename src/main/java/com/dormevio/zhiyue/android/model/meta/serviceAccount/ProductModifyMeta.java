package com.dormevio.zhiyue.android.model.meta.serviceAccount;

/**
 * A change to a service product, sent as JSON.
 */
public class ProductModifyMeta {
}
