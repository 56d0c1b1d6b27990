package com.dormevio.zhiyue.android.model.meta.serviceAccount;

/**
 * Whether the user can like a service product.
 */
public class CanLikeMeta {
}
