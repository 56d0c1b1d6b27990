package com.dormevio.zhiyue.android.model.meta.serviceAccount;

/**
 * The service account of the user.
 */
public class AccountMeta {
}
