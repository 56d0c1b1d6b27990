package com.dormevio.zhiyue.android.model.meta.serviceAccount;

/**
 * The areas of a country for addresses.
 */
public class AddressAreaMetas {
}
