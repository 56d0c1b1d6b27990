package com.dormevio.zhiyue.android.model.meta.serviceAccount;

/**
 * The token of the user in the service shop.
 */
public class TokenMeta {
}
