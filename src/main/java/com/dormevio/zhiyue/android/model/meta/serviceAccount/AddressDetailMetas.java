package com.dormevio.zhiyue.android.model.meta.serviceAccount;

/**
 * The user's addresses.
 */
public class AddressDetailMetas {
}
